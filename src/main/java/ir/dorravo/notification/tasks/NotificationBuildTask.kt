/*
 * A WorkManager worker that decodes one notification message from its input and asks the
 * controller to show it, then to record it as shown. A NotificationBuildException leads to a
 * retry. Any other exception reports FAILED and fails the task. When Options' attempts run out,
 * onMaximumRetriesReached reports FAILED as well.
 */
package ir.dorravo.notification.tasks

import android.content.Context
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.OneTimeTaskOptions
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.notification.build.NotificationController
import ir.dorravo.notification.build.NotificationErrorTracker
import ir.dorravo.notification.build.NotificationStatus
import ir.dorravo.notification.build.NotificationStatusReporter
import ir.dorravo.notification.component.NotificationComponent
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.push.NotificationBuildException

/**
 * Builds and shows one notification (input [DATA_MESSAGE], the message as JSON). A failed build
 * step is retried while the step has attempts left; then the message is reported FAILED.
 */
class NotificationBuildTask(context: Context, workerParameters: WorkerParameters) :
    MetrixTask("NotificationBuild", context, workerParameters) {

    /**
     * perform sets these fields through injectNotificationBuildTask; onMaximumRetriesReached also
     * reads moshi and the reporter.
     */
    lateinit var notificationController: NotificationController
    lateinit var notificationErrorHandler: NotificationErrorTracker
    internal lateinit var notificationStatusReporter: NotificationStatusReporter
    lateinit var moshi: MetrixMoshi

    override fun perform(result: TaskResult) {
        // Without the component the task throws instead of setting a result.
        MetrixInternals.getComponent(NotificationComponent::class.java)
            ?.injectNotificationBuildTask(this)
            ?: throw NotificationException("Component not found")
        val message = inputData.getString(DATA_MESSAGE)
            ?.let { moshi.adapter(NotificationMessage::class.java).fromJson(it) }
        // A missing extra or a null parse can't succeed on a retry, so the task fails at once.
        if (message == null) {
            Mlog.error("Notification", "Notification build task started without a message")
            result.failure()
            return
        }
        try {
            notificationController.showNotification(message)
            // Called only after showNotification returns, so a failed build is never recorded as
            // shown.
            notificationController.onNotificationShown(message)
            result.success()
        } catch (e: NotificationBuildException) {
            Mlog.warn("Notification", "Building notification failed, retrying", e, "Message Id" to message.messageId)
            result.retry()
        } catch (e: Exception) {
            Mlog.error("Notification", "Building notification failed", e, "Message Id" to message.messageId)
            notificationStatusReporter.reportStatus(message.messageId, NotificationStatus.FAILED)
            result.failure()
        }
    }

    override fun onMaximumRetriesReached() {
        // runCatching keeps an unreadable payload from throwing here; then nothing is reported.
        inputData.getString(DATA_MESSAGE)
            ?.let { runCatching { moshi.adapter(NotificationMessage::class.java).fromJson(it) }.getOrNull() }
            ?.let { notificationStatusReporter.reportStatus(it.messageId, NotificationStatus.FAILED) }
    }

    object Options : OneTimeTaskOptions() {
        /**
         * The task runs only while a network is connected, and six attempts are allowed.
         */
        override fun networkType() = NetworkType.CONNECTED
        override fun task() = NotificationBuildTask::class
        override fun maxAttemptsCount() = 6
    }

    companion object {
        const val DATA_MESSAGE = "notification_message"
    }
}
