/*
 * Kotlin no-argument function that forwards the dismissal of a notification to the listener when
 * invoked.
 */
package ir.dorravo.notification.build;

import ir.dorravo.notification.push.MetrixNotificationListener;
import ir.dorravo.notification.push.NotificationData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NotificationDismissTask implements Function0<Unit> {
    public final MetrixNotificationListener listener;
    public final NotificationData notificationData;

    public NotificationDismissTask(MetrixNotificationListener listener, NotificationData notificationData) {
        this.listener = listener;
        this.notificationData = notificationData;
    }

    @Override
    public Unit invoke() {
        // A null listener is skipped and any Exception it throws is swallowed, so invoke returns
        // Unit in each of these cases without passing the failure on.
        try {
            if (listener != null) {
                listener.onNotificationDismiss(notificationData);
            }
        } catch (Exception e) {
        }
        return Unit.INSTANCE;
    }

}
