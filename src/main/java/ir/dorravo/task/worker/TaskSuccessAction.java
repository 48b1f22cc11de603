/*
 * Success outcome for a worker-backed task: logs "Success" on the task, then completes the
 * worker's future with Result.success().
 */
package ir.dorravo.task.worker;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import ir.dorravo.internal.task.MetrixTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class TaskSuccessAction extends Lambda implements Function0 {
    public final MetrixTask task;
    public final CallbackToFutureAdapter.Completer completer;

    public TaskSuccessAction(MetrixTask task, CallbackToFutureAdapter.Completer completer) {
        super(0);
        this.task = task;
        this.completer = completer;
    }

    @Override
    public Object invoke() {
        // The log happens before completion, so the result is recorded while the worker run is
        // still open.
        this.task.logResult("Success");
        this.completer.set(ListenableWorker.Result.success());
        return Unit.INSTANCE;
    }
}
