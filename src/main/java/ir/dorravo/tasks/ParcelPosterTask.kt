/*
 * Collects the stored messages still marked pending, wraps them with the user ids and current
 * stamps into one parcel, and posts it as a one-time WorkManager job that needs a network. The
 * post is asynchronous, so the task's result is passed to the send callbacks, which settle it once
 * the server answers.
 */
package ir.dorravo.tasks

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.messaging.Parcel
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.OneTimeTaskOptions
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.messaging.dispatch.ParcelSendFailureCallback
import ir.dorravo.messaging.dispatch.ParcelSendSuccessCallback
import ir.dorravo.messaging.dispatch.StampedParcel
import ir.dorravo.notification.component.ComponentHolder
import ir.dorravo.notification.utils.IdGenerator
import ir.dorravo.utils.common.callBy
import ir.dorravo.utils.common.seconds
import kotlin.reflect.KClass

/** Sends every pending message in one parcel to the entry server. */
internal class ParcelPosterTask(context: Context, workerParameters: WorkerParameters) :
    MetrixTask("ParcelPoster", context, workerParameters) {

    override fun perform(result: TaskResult) {
        val core = ComponentHolder.coreComponent
        val store = core.messageStore()
        // The snapshot is taken under the list's lock, so messages added meanwhile cannot disturb
        // the filtering.
        val messages = synchronized(store.storedMessages) {
            store.storedMessages.filter { it.message.id in store.pendingMessageIds }.map { it.message }
        }
        // When nothing is pending, the run ends as a success without making any request.
        if (messages.isEmpty()) {
            result.success()
            return
        }
        val userIds = core.userIdProvider()
        // Each parcel gets a fresh random id of 16 characters.
        val parcel = StampedParcel(
            Parcel(
                IdGenerator.generateId(16), "android", "android",
                userIds.customUserId, userIds.automationUserId, userIds.userId, messages
            ),
            core.stampRegistry().stamps
        )
        val dispatcher = core.messageDispatcher()
        core.apiService().sendParcel(MetrixInternals.appId, parcel).callBy(
            { ParcelSendSuccessCallback(dispatcher, parcel, result).invoke(it) },
            { ParcelSendFailureCallback(dispatcher, parcel, result).invoke(it) }
        )
    }

    object Task : OneTimeTaskOptions() {
        override fun networkType() = NetworkType.CONNECTED
        override fun task(): KClass<*> = ParcelPosterTask::class
        override fun taskId() = "metrix_parcel_poster"
        /**
         * KEEP means that scheduling while a poster is already queued or running adds no second
         * poster.
         */
        override fun existingWorkPolicy() = androidx.work.ExistingWorkPolicy.KEEP
        override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL
        /**
         * Retries wait 30 seconds, then about 60, then 120, and so on.
         */
        override fun backoffDelay() = seconds(30)
    }
}
