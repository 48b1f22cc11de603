/*
 * A no-argument function that, on invoke, asks the handler's CoreLifecycle to wait until the
 * automation user ID reaches the VALUED state. It passes a GetMessagesFunction built on the same
 * handler as the callback.
 */
package ir.dorravo.notification.lifecycle;

import ir.dorravo.AutomationUserIdState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WaitForUserIdAction extends Lambda implements Function0 {

    public final InAppMessageHandler handler;

    public WaitForUserIdAction(InAppMessageHandler handler) {
        super(0);
        this.handler = handler;
    }

    @Override
    public Object invoke() {
        InAppMessageHandler handler2 = handler;
        handler2.coreLifecycle.waitForAutomationUserIdCapture(
                AutomationUserIdState.VALUED,
                new GetMessagesFunction(handler2)
        );
        return Unit.INSTANCE;
    }
}
