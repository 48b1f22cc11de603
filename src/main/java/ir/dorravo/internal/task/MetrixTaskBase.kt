/*
 * Runs a WorkManager job by handing perform a TaskResult whose three callbacks complete the job's
 * future as success, retry or failure. startWork returns that future at once and runs perform on
 * the computation executor. An exception thrown by perform is logged and turned into a failure, so
 * a crashing task still ends its run.
 */
package ir.dorravo.internal.task

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.log.Mlog
import ir.dorravo.task.worker.TaskFailureAction
import ir.dorravo.task.worker.TaskRetryAction
import ir.dorravo.task.worker.TaskSuccessAction

/**
 * A WorkManager worker whose work runs on the SDK's computation thread; [perform] ends the run
 * through the [TaskResult] it is given (success, retry or failure). A retry past the attempt
 * limit set by [TaskScheduler] ends the run as failed.
 */
abstract class MetrixTask(
    private val taskName: String,
    context: Context,
    workerParameters: WorkerParameters
) : ListenableWorker(context, workerParameters) {

    abstract fun perform(result: TaskResult)

    open fun onMaximumRetriesReached() {}

    fun logResult(result: String) {
        Mlog.debug("Task", "Task $taskName finished with result $result", "Id" to id.toString(), "Attempt" to runAttemptCount)
    }

    override fun startWork(): ListenableFuture<Result> = CallbackToFutureAdapter.getFuture { completer ->
        val failure = TaskFailureAction(this, completer)
        val result = TaskResult(
            onSuccess = { TaskSuccessAction(this, completer).invoke() },
            onRetry = { TaskRetryAction(this, { failure.invoke(); Unit }, completer).invoke() },
            onFailure = { failure.invoke() }
        )
        // perform runs on the computation executor, not on the thread that called startWork.
        cpuExecutor {
            try {
                perform(result)
            } catch (e: Exception) {
                Mlog.error("Task", "Task $taskName failed", e)
                result.failure()
            }
        }
        // The value returned from the getFuture block is only a debug label for the future; the
        // task name is used for it.
        taskName
    }
}
