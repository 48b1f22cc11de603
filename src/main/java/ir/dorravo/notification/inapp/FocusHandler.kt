/*
 * Holds a shared FocusLock in the companion object, plus a WorkManager worker whose doWork does
 * nothing except report success.
 */
package ir.dorravo.notification.inapp

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class FocusHandler {
    class FocusLock

    class OnLostFocusWorker(
        context: Context,
        workerParams: WorkerParameters
    ) : Worker(context, workerParams) {

        override fun doWork(): Result {
            return Result.success()
        }
    }

    companion object {
        val lock: FocusLock = FocusLock()
    }
}
