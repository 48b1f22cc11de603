/*
 * Handles a cancel message for a scheduled notification. It cancels the pending alarm that would
 * fire ScheduledNotificationReceiver, then drops the notification from the controller's in-memory
 * schedule and from storage, keyed by the message's wrapper id.
 */
package ir.dorravo.notification.messagehandlers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import ir.dorravo.internal.log.Mlog;
import ir.dorravo.notification.build.NotificationController;
import ir.dorravo.notification.messages.downstream.CancelNotificationMessage;
import ir.dorravo.notification.push.ScheduledNotificationReceiver;
import ir.dorravo.notification.utils.NotificationKt;

import kotlin.TuplesKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class CancelNotificationHandler extends Lambda implements Function1 {

    public final NotificationComponents components;

    public CancelNotificationHandler(NotificationComponents components) {
        super(1);
        this.components = components;
    }

    @Override
    public Object invoke(Object o) {
        CancelNotificationMessage message = (CancelNotificationMessage) o;
        NotificationController controller = components.notificationCtrl;
        // "alarm" is the alarm service name; if the lookup does not return an AlarmManager,
        // manager stays null and the alarm step is skipped.
        Object systemService = controller.context.getSystemService("alarm");
        AlarmManager manager;
        if (systemService instanceof AlarmManager) {
            manager = (AlarmManager) systemService;
        } else {
            manager = null;
        }
        Intent intent = new Intent(controller.context, ScheduledNotificationReceiver.class);
        // cancel only finds an alarm whose PendingIntent matches this one, meaning the same
        // receiver component and the same request code; extras are not compared. The request code
        // is the wrapper id's hash code, so a different wrapper id matches a different alarm. The
        // flags come from notificationFlag.
        PendingIntent broadcast = PendingIntent.getBroadcast(controller.context, message.wrapperId.hashCode(), intent,
                NotificationKt.notificationFlag());
        if (manager != null) {
            manager.cancel(broadcast);
        }
        // Removed even when no alarm service was available, so the tracked schedule and its stored
        // copy (which a reboot would set again) are always cleared.
        controller.scheduledNotifications.remove(message.wrapperId);
        controller.storage.removeScheduledNotification(message.wrapperId);
        // Logged whether or not an alarm was actually cancelled or a schedule existed.
        Mlog.INSTANCE.debug("Notification", "Scheduled notification canceled",
                TuplesKt.to("Wrapper Id", message.wrapperId));
        return Unit.INSTANCE;
    }
}
