/*
 * Routes a notification update message to the notification controller's apply, exactly as a show
 * message is routed.
 */
package ir.dorravo.notification.messagehandlers;

import ir.dorravo.notification.messages.downstream.NotificationMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class NotificationUpdateHandler extends Lambda implements Function1 {

    public final NotificationComponents components;

    public NotificationUpdateHandler(NotificationComponents components) {
        super(1);
        this.components = components;
    }

    @Override
    public Object invoke(Object o) {
        NotificationMessage message = (NotificationMessage) o;
        // No separate update path exists here; apply gets the message just as it would for a new
        // notification.
        components.notificationCtrl.apply(message);
        return Unit.INSTANCE;
    }
}
