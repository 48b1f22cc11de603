/*
 * Wraps another RxJava scheduler under a name, so each worker it hands out is a NamedWorker that
 * logs task failures with that name.
 */
package ir.dorravo.notification.config;

import io.reactivex.Scheduler;

public final class NamedScheduler extends Scheduler {

    public final String name;
    public final Scheduler scheduler;

    public NamedScheduler(String name, Scheduler scheduler) {
        super();
        this.name = name;
        this.scheduler = scheduler;
    }

    @Override
    public Scheduler.Worker createWorker() {
        // A fresh underlying worker is created per call and wrapped, so disposing this worker
        // disposes only its own underlying worker.
        return new NamedWorker(name, scheduler.createWorker());
    }
}
