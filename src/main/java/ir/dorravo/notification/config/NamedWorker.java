/*
 * Wraps an RxJava worker so that tasks it schedules cannot throw out to the underlying worker. Any
 * throwable a task raises is caught and logged under the worker's name. Disposal and the disposed
 * state are passed straight to the wrapped worker.
 */
package ir.dorravo.notification.config;

import io.reactivex.disposables.Disposable;

import io.reactivex.Scheduler;

import ir.dorravo.internal.log.Mlog;
import ir.dorravo.notification.utils.MetrixNotificationUnhandledException;

import java.util.concurrent.TimeUnit;

public final class NamedWorker extends Scheduler.Worker {

    public final String name;
    public final Scheduler.Worker worker;

    public NamedWorker(String name, Scheduler.Worker worker) {
        super();
        this.name = name;
        this.worker = worker;
    }

    @Override
    public void dispose() {
        worker.dispose();
    }

    @Override
    public boolean isDisposed() {
        return worker.isDisposed();
    }

    @Override
    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
        // RxJava's no-delay schedule(Runnable) calls this overload with zero delay, so every task
        // from this worker goes through the catch below.
        return worker.schedule(() -> {
            try {
                run.run();
            } catch (Throwable e) {
                // The error is logged and not rethrown, so the task ends quietly and later tasks
                // on the same worker still run.
                Mlog.INSTANCE.wtf("Unhandled error occurred in " + name,
                        new MetrixNotificationUnhandledException(e));
            }
        }, delay, unit);
    }
}
