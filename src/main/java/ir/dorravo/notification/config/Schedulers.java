/*
 * Builds the two shared named schedulers once, in the static initializer, when the class is first
 * used.
 */
package ir.dorravo.notification.config;

import io.reactivex.Scheduler;

import ir.dorravo.internal.ExecutorsKt;

import java.util.concurrent.Executors;

public final class Schedulers {

    public static final Schedulers INSTANCE = new Schedulers();
    public static final Scheduler computationScheduler;
    public static final Scheduler ioScheduler;

    static {
        // Backed by the executor from cpuExecutor; failures are logged as coming from the
        // computation thread.
        computationScheduler = new NamedScheduler("computation thread",
                io.reactivex.schedulers.Schedulers.from(ExecutorsKt.cpuExecutor()));
        // A fixed pool of two threads, so at most two io tasks run at once and the rest wait in
        // the pool's queue.
        ioScheduler = new NamedScheduler("io thread",
                io.reactivex.schedulers.Schedulers.from(Executors.newFixedThreadPool(2)));
    }
}
