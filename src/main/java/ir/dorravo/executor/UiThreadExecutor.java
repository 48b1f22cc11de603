/*
 * Runs work on the Android main thread: execute posts each command to the main looper wrapped in
 * runSafely, and schedule waits on the inherited scheduler before routing through execute, so
 * delayed work also lands on the main thread.
 */
package ir.dorravo.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ir.dorravo.MetrixUnhandledException;
import ir.dorravo.internal.log.MetrixLogger;
import ir.dorravo.internal.log.Mlog;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.jvm.internal.Intrinsics;

public final class UiThreadExecutor extends NamedScheduledExecutor {
    public UiThreadExecutor() {
        super("ui thread", 1);
    }

    /**
     * Static so the posted lambda can call it; runs the command and turns any Throwable into a wtf
     * log entry tagged with this executor's thread name instead of letting it escape onto the main
     * looper.
     */
    public static final void runSafely(Runnable command, UiThreadExecutor executor) {
        Intrinsics.checkNotNullParameter(command, "$command");
        Intrinsics.checkNotNullParameter(executor, "this$0");
        try {
            command.run();
        } catch (Throwable throwable) {
            Pair[] logData = new Pair[1];
            String threadName = executor.getThreadName();
            Intrinsics.checkNotNullParameter(threadName, "threadName");
            Intrinsics.checkNotNullParameter(throwable, "throwable");
            MetrixLogger logger = Mlog.INSTANCE;
            MetrixUnhandledException exception = new MetrixUnhandledException(throwable);
            logData[0] = TuplesKt.to("Thread", threadName);
            logger.wtf("Metrix", "Unhandled exception occurred in Metrix SDK", exception, logData);
        }
    }

    @Override
    public void execute(Runnable command) {
        Intrinsics.checkNotNullParameter(command, "command");
        // A new Handler on the main looper is created for each call, so the thread that calls
        // execute does not matter.
        new Handler(Looper.getMainLooper()).post(() -> {
            runSafely(command, this);
        });
    }

    /**
     * The delay is waited out on the pool thread, and the command is then posted to the main
     * looper like any other; scheduleAfter and a submitted Runnable come through here too.
     */
    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return super.schedule(() -> execute(command), delay, unit);
    }
}
