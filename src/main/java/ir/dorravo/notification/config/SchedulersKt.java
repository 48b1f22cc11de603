/*
 * Gives top-level access to the shared computation scheduler held by Schedulers.
 */
package ir.dorravo.notification.config;

import io.reactivex.Scheduler;

public final class SchedulersKt {

    public static final Scheduler computationScheduler() {
        return Schedulers.computationScheduler;
    }
}
