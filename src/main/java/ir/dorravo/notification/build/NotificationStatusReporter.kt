/*
 * Builds one flat string map per report and hands it to the tracker as a "Status"
 * TrackNotification, so every value, counts included, is sent as text.
 */
package ir.dorravo.notification.build

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.downstream.NotificationTracker
import ir.dorravo.notification.messaging.TrackNotification

/**
 * Tells the server what became of a push: a [NotificationStatus] code, with the build steps that
 * failed on the way, when there were any.
 */
internal class NotificationStatusReporter(
    private val messageSender: NotificationTracker,
    private val errorHandler: NotificationErrorTracker
) {
    fun reportStatus(messageId: String, status: NotificationStatus) {
        val data = mutableMapOf("status" to status.statusCode.toString())
        // Failure counts are added only when the error tracker holds stats for this message id.
        // For example, a status code of 2, one step failed 3 times and an error code named TIMEOUT
        // seen once give status=2, step_<step name>=3 and error_timeout=1.
        errorHandler.errorStats[messageId]?.let { stat ->
            stat.stepFailures.forEach { (step, count) -> data["step_" + ir.dorravo.notification.NotificationUtils.getStepName(step)] = count.toString() }
            stat.errorCodes.forEach { (code, count) -> data["error_" + code.name.lowercase()] = count.toString() }
        }
        Mlog.debug("Notification", "Reporting notification status", "Message Id" to messageId, "Status" to status)
        messageSender.sendTrackNotification(TrackNotification("Status", messageId, data))
    }
}
