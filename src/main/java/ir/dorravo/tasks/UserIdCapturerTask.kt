/*
 * Runs the user-id capture as a one-time WorkManager job once a network is connected; the provider
 * performs the request and settles the task result.
 */
package ir.dorravo.tasks

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.OneTimeTaskOptions
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.notification.component.ComponentHolder
import ir.dorravo.utils.common.seconds
import kotlin.reflect.KClass

/** Asks the entry server for the user ids. */
internal class UserIdCapturerTask(context: Context, workerParameters: WorkerParameters) :
    MetrixTask("UserIdCapture", context, workerParameters) {

    override fun perform(result: TaskResult) = ComponentHolder.coreComponent.userIdProvider().captureUserId(result)

    object Config : OneTimeTaskOptions() {
        override fun networkType() = NetworkType.CONNECTED
        override fun task(): KClass<*> = UserIdCapturerTask::class
        override fun taskId() = "metrix_user_id_capture"
        // REPLACE means a new request cancels the capture that is queued or running and starts
        // afresh.
        override fun existingWorkPolicy() = androidx.work.ExistingWorkPolicy.REPLACE
        override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL
        // Exponential retry starting at 30 seconds gives waits of 30, 60 and 120 seconds, and so
        // on.
        override fun backoffDelay() = seconds(30)
    }
}
