/*
 * A Scheduler that creates no threads of its own: tasks run on the threads that call it.
 * scheduleDirect runs a task at once, or after blocking the caller for the delay. Each worker
 * keeps a priority queue ordered by due time and then by scheduling order. The outermost schedule
 * call drains that queue, while calls made from inside a running task only enqueue, so nested work
 * runs after the current task instead of deeper on the stack. Delayed tasks are wrapped in
 * SleepingRunnable, which waits until they are due once reached.
 */
package app.schedule;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executes work on the current thread.
 *
 */
public final class TrampolineScheduler extends Scheduler {

    private static final TrampolineScheduler instance = new TrampolineScheduler();

    @Override
    public Disposable scheduleDirect(Runnable run) {
        // The task has finished before this returns, so the returned disposable has nothing left
        // to cancel.
        RxJavaPlugins.onSchedule(run).run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        try {
            // Blocks the caller for the whole delay. If interrupted, the interrupt flag is
            // restored, the error goes to RxJavaPlugins.onError and the task never runs.
            unit.sleep(delay);
            RxJavaPlugins.onSchedule(run).run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(e);
        }
        return EmptyDisposable.INSTANCE;
    }

    TrampolineScheduler() { }

    public static TrampolineScheduler instance() {
        return instance;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new TrampolineWorker();
    }

    static final class TrampolineWorker extends Scheduler.Worker implements Disposable {

        final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<>();

        /**
         * Counts enqueue calls not yet accounted for by the drain loop; zero means no drain is
         * active.
         */
        private final AtomicInteger wip = new AtomicInteger();

        volatile boolean disposed;

        /**
         * Tie-breaker so tasks due in the same millisecond run in scheduling order.
         */
        final AtomicInteger sequence = new AtomicInteger();

        @Override
        public Disposable schedule(Runnable run) {
            return enqueue(run, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            // For example, now at 1000 ms with a 2 s delay gives 3000, which both orders the queue
            // and tells SleepingRunnable how long to wait.
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);
            return enqueue(new SleepingRunnable(run, this, execTime), execTime);
        }

        Disposable enqueue(Runnable run, long execTime) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            TimedRunnable timedRunnable = new TimedRunnable(run, execTime, sequence.incrementAndGet());
            queue.add(timedRunnable);

            // Only the first caller drains the queue; re-entrant calls just enqueue.
            if (wip.getAndIncrement() == 0) {
                // missed counts the enqueue calls this loop has accounted for. If the outer call
                // lifts wip to 1 and its task schedules two more, wip becomes 3. When the queue
                // empties, subtracting 1 leaves 2, so the loop polls again, finds nothing, and
                // subtracting 2 reaches 0.
                int missed = 1;
                for (;;) {
                    // Disposing the worker from inside a task stops the drain and drops everything
                    // still queued.
                    if (disposed) {
                        queue.clear();
                        return EmptyDisposable.INSTANCE;
                    }

                    TimedRunnable timedAction = queue.poll();
                    if (timedAction == null) {
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                    } else {
                        if (!timedAction.disposed) {
                            timedAction.runnable.run();
                        }
                    }
                }
            }
            // Reached only while another drain is active, so only nested or concurrent schedules
            // get a handle that can cancel their entry.
            return Disposables.fromRunnable(new DisposeTask(timedRunnable));
        }


        @Override
        public void dispose() {
            // Only sets the flag; the next drain drops queued tasks and SleepingRunnable skips its
            // task.
            disposed = true;
        }
        @Override
        public boolean isDisposed() {
            return disposed;
        }

        final class DisposeTask implements Runnable {
            final TimedRunnable timedRunnable;

            DisposeTask(TimedRunnable timedRunnable) {
                this.timedRunnable = timedRunnable;
            }

            @Override
            public void run() {
                timedRunnable.disposed = true;
                queue.remove(timedRunnable);
            }
        }
    }

    static final class TimedRunnable implements Comparable<TimedRunnable> {
        final Runnable runnable;
        final long execTime;
        final int counter;

        volatile boolean disposed;

        TimedRunnable(Runnable runnable, Long execTime, int counter) {
            this.runnable = runnable;
            this.execTime = execTime;
            this.counter = counter;
        }

        @Override
        public int compareTo(TimedRunnable o) {
            // Earlier execTime runs first, and equal times fall back to counter, so (3000, 5) runs
            // before (3000, 7).
            int result = ObjectHelper.compare(execTime, o.execTime);
            if (result == 0) {
                return ObjectHelper.compare(counter, o.counter);
            }
            return result;
        }
    }

    static final class SleepingRunnable implements Runnable {
        private final Runnable task;
        private final TrampolineWorker worker;
        private final long execTime;

        SleepingRunnable(Runnable task, TrampolineWorker worker, long execTime) {
            this.task = task;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public void run() {
            if (worker.disposed) {
                return;
            }

            long t = worker.now(TimeUnit.MILLISECONDS);
            // Sleeps only for the time still left, so a task reached after its due time, for
            // example behind slow earlier tasks, runs at once.
            if (execTime > t) {
                try {
                    Thread.sleep(execTime - t);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    RxJavaPlugins.onError(ex);
                    return;
                }
            }

            // Checked again because the worker may be disposed while this thread slept.
            if (!worker.disposed) {
                task.run();
            }
        }
    }
}
