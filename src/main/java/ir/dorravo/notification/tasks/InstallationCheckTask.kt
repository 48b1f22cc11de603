/*
 * Runs once per download to decide whether a downloaded package got installed, then reports an
 * "AppInstall" or "AppNotInstall" tracking event for its message. It takes the download id from
 * the input data, finds the pending install stored under it in the notification component's
 * installer, and compares the package's current last-update time with the one recorded. Both
 * branches add the available interaction timestamps, send the event, then drop the message's stats
 * and the pending install. Options schedules it as a one-time task with no network constraint.
 */
package ir.dorravo.notification.tasks

import android.content.Context
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.OneTimeTaskOptions
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.notification.component.NotificationComponent
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.messaging.TrackNotification
import ir.dorravo.notification.push.AppInstallException
import ir.dorravo.utils.common.now
import kotlin.reflect.KClass

class InstallationCheckTask(context: Context, workerParameters: WorkerParameters) :
    MetrixTask("InstallationCheck", context, workerParameters) {

    /**
     * Throws when the component or the pending install is missing; every other path ends in
     * result.success(), whichever event is sent.
     */
    override fun perform(result: TaskResult) {
        val component = MetrixInternals.getComponent(NotificationComponent::class.java)
            ?: throw NotificationException("Component not found")
        val installer = component.notificationAppInstaller
        // Defaults to 0L when the key is absent, so the lookup below then uses the key "0".
        val downloadId = inputData.getLong(DOWNLOAD_ID, 0L)
        // Keys are the download id as a string, e.g. 42L becomes "42".
        val pendingInstall = installer.pendingInstalls[downloadId.toString()]
            ?: throw AppInstallException("Attempting to get pending install which does not exist", null)
        val currentApplicationDetail =
            installer.applicationInfoHelper.getApplicationDetails(pendingInstall.packageName)
        val lastUpdate = currentApplicationDetail?.lastUpdateTime
        val previousUpdate = pendingInstall.lastUpdateTime
        val interactionHandler = installer.interactionHandler
        val messageId = pendingInstall.messageId
        val existingVersion = pendingInstall.existingVersion

        // The app counts as installed when it was updated after the download was recorded
        if (currentApplicationDetail != null && lastUpdate != null && (previousUpdate == null || lastUpdate > previousUpdate)) {
            // Examples: recorded 1000 and current 2000 means installed, and so does a recorded
            // null with the app present. Equal times, or a package that can no longer be found,
            // fall through to the not-installed branch.
            Mlog.info(
                "Notification", "Notification Action",
                "Sending notification apk install success event to server",
                "Message Id" to messageId
            )
            // Stats must be read before the removal below. Any timestamp that is null is left out
            // of the payload.
            val stats = interactionHandler.getInteractionStats(messageId)
            // All times are sent as epoch milliseconds in string form.
            val data = mutableMapOf(
                "appInfo" to currentApplicationDetail.toString(),
                "installCheckedAt" to now().toMillis().toString()
            )
            if (existingVersion != null) data["previousVersion"] = existingVersion
            stats?.publishTime?.let { data["publishedAt"] = it.toMillis().toString() }
            stats?.clickTime?.let { data["clickedAt"] = it.toMillis().toString() }
            stats?.apkDownloadTime?.let { data["downloadedAt"] = it.toMillis().toString() }
            interactionHandler.messageSender.sendTrackNotification(TrackNotification("AppInstall", messageId, data))
            interactionHandler.interactionStats.remove(messageId)
            // Once this entry is removed, a rerun with the same download id throws
            // AppInstallException.
            installer.pendingInstalls.remove(downloadId.toString())
            result.success()
        } else {
            Mlog.info(
                "Notification", "Notification Action",
                "Sending notification apk not installed event to server",
                "Message Id" to messageId
            )
            // Same payload as the success branch, except that appInfo is absent because the app
            // detail may be null here.
            val stats = interactionHandler.getInteractionStats(messageId)
            val data = mutableMapOf(
                "installCheckedAt" to now().toMillis().toString()
            )
            if (existingVersion != null) data["previousVersion"] = existingVersion
            stats?.publishTime?.let { data["publishedAt"] = it.toMillis().toString() }
            stats?.clickTime?.let { data["clickedAt"] = it.toMillis().toString() }
            stats?.apkDownloadTime?.let { data["downloadedAt"] = it.toMillis().toString() }
            interactionHandler.messageSender.sendTrackNotification(TrackNotification("AppNotInstall", messageId, data))
            interactionHandler.interactionStats.remove(messageId)
            installer.pendingInstalls.remove(downloadId.toString())
            result.success()
        }
    }

    class Options() : OneTimeTaskOptions() {
        override fun task(): KClass<*> {
            return InstallationCheckTask::class
        }

        override fun networkType(): NetworkType {
            // The check itself only reads local package details, so scheduling is not tied to
            // connectivity.
            return NetworkType.NOT_REQUIRED
        }
    }

    companion object {
        /**
         * Input-data key under which the scheduler must store the download id as a long.
         */
        const val DOWNLOAD_ID = "download_id"
    }
}
