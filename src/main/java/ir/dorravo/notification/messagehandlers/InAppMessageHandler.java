/*
 * Hands each in-app message to the shared in-app message controller.
 */
package ir.dorravo.notification.messagehandlers;

import ir.dorravo.notification.messages.downstream.InAppMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class InAppMessageHandler extends Lambda implements Function1 {

    public final NotificationComponents components;

    public InAppMessageHandler(NotificationComponents components) {
        super(1);
        this.components = components;
    }

    @Override
    public Object invoke(Object o) {
        try {
            InAppMessage message = (InAppMessage) o;
            components.inAppMessageCtrl.handleMessage(message);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, so checked exceptions from handleMessage
            // reach the caller even though invoke declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so no ClassCastException occurs and the throwable keeps
        // its real type.
        throw (T) thrown;
    }
}
