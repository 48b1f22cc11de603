/*
 * On boot, walks a snapshot of every stored notification message and reschedules those whose
 * scheduled time is still in the future. Messages with a past time, or with no time at all, are
 * cancelled and dismissed, and their stored wrapper is removed. The bootCompleted argument is not
 * read.
 */
package ir.dorravo.notification.build

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.utils.common.rx.justDo
import ir.dorravo.notification.utils.wrapperIdOfMessage
import java.util.Date

internal class RescheduleOnBoot(private val manager: NotificationController) : (Boolean) -> Unit {

    override fun invoke(bootCompleted: Boolean) {
        val messagesList = manager.storage.messages.values.toList()
        messagesList.forEach { message: NotificationMessage ->
            val scheduledTime = message.scheduledTime
            // A null scheduledTime fails this check, so messages that were never scheduled take
            // the drop path too.
            if (scheduledTime != null && scheduledTime.after(Date())) {
                manager.scheduleNotification(message).justDo("Notification")
            } else {
                // Past due: drop the notification and its stored wrapper
                manager.cancelNotification(message)
                manager.dismissNotification(message)
                manager.storage.removeWrapper(message.messageId.wrapperIdOfMessage())
            }
        }
        if (messagesList.isNotEmpty()) {
            Mlog.debug("Notification", messagesList.size.toString() + " notifications rescheduled on system boot")
        }
    }
}
