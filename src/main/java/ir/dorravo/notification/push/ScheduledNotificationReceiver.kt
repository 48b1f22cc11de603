/*
 * Handles a broadcast for a scheduled notification: on the CPU executor it fetches the
 * notification component, parses the message JSON from the intent, shows it, reports it as shown,
 * and deletes its scheduled record from storage.
 */
package ir.dorravo.notification.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.component.NotificationComponent
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.utils.wrapperIdOfMessage

internal class ScheduledNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) =
        cpuExecutor {
            Mlog.debug(
                "Notification",
                "Scheduled notification has been triggered, " +
                    "attempting to show notification"
            )

            // Without the component nothing can be shown, so this throws NotificationException
            // inside the executor task.
            val component =
                MetrixInternals.getComponent(NotificationComponent::class.java)
                    ?: throw NotificationException("Component not found")

            val moshi = component.metrixMoshi
            val controller = component.notificationController

            val message =
                moshi.adapter(NotificationMessage::class.java)
                    .fromJson(intent.getStringExtra("message"))
            // A null parse result skips showing and leaves the stored scheduled entry in place.
            message?.let {
                controller.showNotification(it)
                controller.onNotificationShown(it)

                val storage = controller.notificationStorage
                // The stored key is the wrapper id derived from messageId, not messageId itself.
                storage.removeScheduledNotification(it.messageId.wrapperIdOfMessage())
            }
        }
}
