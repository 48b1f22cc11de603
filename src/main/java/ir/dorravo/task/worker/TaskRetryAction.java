/*
 * Retry outcome for a worker-backed task: asks WorkManager to retry unless the input's attempt
 * limit is reached, in which case the task and the supplied callback take over.
 */
package ir.dorravo.task.worker;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import ir.dorravo.internal.task.MetrixTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class TaskRetryAction extends Lambda implements Function0 {
    public final MetrixTask task;
    public final Function0<Unit> onMaxRetriesReached;
    public final CallbackToFutureAdapter.Completer completer;

    public TaskRetryAction(MetrixTask task, Function0<Unit> onMaxRetriesReached, CallbackToFutureAdapter.Completer completer) {
        super(0);
        this.task = task;
        this.onMaxRetriesReached = onMaxRetriesReached;
        this.completer = completer;
    }

    @Override
    public Object invoke() {
        // A value of -1 means no limit. With a limit of 3 and runAttemptCount 2, 2 + 1 >= 3, so
        // retries end; with runAttemptCount 1, 2 < 3, so a retry is set.
        if (this.task.getInputData().getInt("%max_attempts_count", -1) != -1 && this.task.getRunAttemptCount() + 1 >= this.task.getInputData().getInt("%max_attempts_count", -1)) {
            this.task.onMaximumRetriesReached();
            this.onMaxRetriesReached.invoke();
        } else {
            this.task.logResult("Retry");
            this.completer.set(ListenableWorker.Result.retry());
        }

        return Unit.INSTANCE;
    }
}
