/*
 * Failure outcome for a worker-backed task: logs "Failure" on the task, then completes the
 * worker's future with Result.failure(), ending the run without retry.
 */
package ir.dorravo.task.worker;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import ir.dorravo.internal.task.MetrixTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class TaskFailureAction extends Lambda implements Function0 {
    public final MetrixTask task;
    public final CallbackToFutureAdapter.Completer completer;

    public TaskFailureAction(MetrixTask task, CallbackToFutureAdapter.Completer completer) {
        super(0);
        this.task = task;
        this.completer = completer;
    }

    @Override
    public Object invoke() {
        // Logging precedes completion, so the result is recorded before the worker run finishes.
        this.task.logResult("Failure");
        this.completer.set(ListenableWorker.Result.failure());
        return Unit.INSTANCE;
    }
}
