/*
 * Routes a notification message to the notification controller, which builds and shows it.
 */
package ir.dorravo.notification.messagehandlers;

import ir.dorravo.notification.messages.downstream.NotificationMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class NotificationShowHandler extends Lambda implements Function1 {

    public final NotificationComponents components;

    public NotificationShowHandler(NotificationComponents components) {
        super(1);
        this.components = components;
    }

    @Override
    public Object invoke(Object o) {
        NotificationMessage message = (NotificationMessage) o;
        // Same call as the update handler, so show and update messages both go through the
        // controller's apply.
        components.notificationCtrl.apply(message);
        return Unit.INSTANCE;
    }
}
