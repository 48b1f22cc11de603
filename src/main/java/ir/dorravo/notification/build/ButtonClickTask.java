/*
 * Wraps a notification button click as a Kotlin no-argument function that, when invoked, reports
 * the clicked button and its notification to the listener.
 */
package ir.dorravo.notification.build;

import ir.dorravo.notification.push.MetrixNotificationListener;
import ir.dorravo.notification.push.NotificationButtonData;
import ir.dorravo.notification.push.NotificationData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ButtonClickTask implements Function0<Unit> {
    public final MetrixNotificationListener listener;
    public final NotificationButtonData buttonData;
    public final NotificationData notificationData;

    public ButtonClickTask(MetrixNotificationListener listener, NotificationButtonData buttonData,
            NotificationData notificationData) {
        this.listener = listener;
        this.buttonData = buttonData;
        this.notificationData = notificationData;
    }

    @Override
    public Unit invoke() {
        // Any Exception thrown by the listener is caught and dropped, so a faulty callback does
        // not reach the caller; invoke returns Unit whether or not the listener ran.
        try {
            // A null listener makes invoke do nothing.
            if (listener != null) {
                listener.onNotificationButtonClick(buttonData, notificationData);
            }
        } catch (Exception e) {
        }
        return Unit.INSTANCE;
    }
}
