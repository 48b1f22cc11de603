/*
 * A no-argument Kotlin function that, when invoked, appends its captured message to the
 * controller's pendingMessages and returns Unit. Constructing it changes nothing; the append
 * happens only when invoke runs.
 */
package ir.dorravo.notification.lifecycle;

import ir.dorravo.notification.messages.downstream.InAppMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AddInAppMessageAction extends Lambda implements Function0 {

    public final InAppMessageController controller;
    public final InAppMessage message;

    public AddInAppMessageAction(InAppMessageController controller, InAppMessage message) {
        super(0);
        this.controller = controller;
        this.message = message;
    }

    @Override
    public Object invoke() {
        controller.pendingMessages.add(message);
        return Unit.INSTANCE;
    }
}
