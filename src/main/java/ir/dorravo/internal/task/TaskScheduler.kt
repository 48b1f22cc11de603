/*
 * Builds WorkManager requests from task options and enqueues them. One-time tasks may carry an
 * initial delay and caller data; periodic tasks take their repeat interval and flex time from the
 * options. Both kinds pass through configure, which sets the network constraint and the backoff,
 * and adds the maximum attempt count to the input data for the worker to read. A task id makes the
 * work unique under the options' existing-work policy. Periodic work is always unique.
 */
package ir.dorravo.internal.task

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkRequest
import ir.dorravo.device.WorkManagerProvider
import ir.dorravo.utils.common.Time
import java.util.concurrent.TimeUnit

/** Turns [TaskOptions] into WorkManager requests and enqueues them. */
class TaskScheduler(private val context: Context) {

    /**
     * Looked up on every access instead of being kept in a field.
     */
    private val workManager get() = WorkManagerProvider.getWorkManager(context)

    fun scheduleTask(task: OneTimeTaskOptions, initialDelay: Time? = null, data: androidx.work.Data? = null) {
        val builder = OneTimeWorkRequest.Builder(task.workerClass())
        configure(builder, task, data)
        initialDelay?.let { builder.setInitialDelay(it.toMillis(), TimeUnit.MILLISECONDS) }
        val request = builder.build()
        val id = task.taskId()
        // Without a task id the request is enqueued plainly, so scheduling the same options twice
        // runs two jobs.
        if (id == null) workManager.enqueue(request)
        else workManager.enqueueUniqueWork(id, task.existingWorkPolicy(), request)
    }

    fun schedulePeriodicTask(task: PeriodicTaskOptions) {
        val builder = PeriodicWorkRequest.Builder(
            task.workerClass(),
            task.repeatInterval().toMillis(), TimeUnit.MILLISECONDS,
            task.flexibilityTime().toMillis(), TimeUnit.MILLISECONDS
        )
        configure(builder, task, null)
        val request = builder.build()
        // With no task id, the worker class name becomes the unique name, so one periodic job per
        // worker class is kept.
        workManager.enqueueUniquePeriodicWork(task.taskId() ?: task.task().java.name, task.existingWorkPolicy(), request)
    }

    private fun <B : WorkRequest.Builder<*, *>> configure(builder: B, task: TaskOptions, data: androidx.work.Data?) {
        builder.setConstraints(Constraints.Builder().setRequiredNetworkType(task.networkType()).build())
        val backoffDelay = task.backoffDelay()
        if (backoffDelay != null) {
            // The backoff policy defaults to EXPONENTIAL, but only when a backoff delay is given.
            // With no delay, no backoff criteria are set here.
            builder.setBackoffCriteria(task.backoffPolicy() ?: BackoffPolicy.EXPONENTIAL, backoffDelay.toMillis(), TimeUnit.MILLISECONDS)
        }
        // Caller data is copied first and the attempt count is written after it, so a caller value
        // under the same key is replaced.
        val input = androidx.work.Data.Builder()
        data?.let { input.putAll(it) }
        input.putInt("%max_attempts_count", task.maxAttemptsCount())
        builder.setInputData(input.build())
    }

    /**
     * The unchecked cast assumes every option's task class extends ListenableWorker; otherwise
     * WorkManager rejects the request.
     */
    @Suppress("UNCHECKED_CAST")
    private fun TaskOptions.workerClass() = task().java as Class<out ListenableWorker>
}
