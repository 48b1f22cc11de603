/*
 * Runs delayed work on a thread pool and logs, with the executor's thread name, any exception a
 * task finished with.
 */
package ir.dorravo.executor

import ir.dorravo.MetrixUnhandledException
import ir.dorravo.internal.log.Mlog
import ir.dorravo.utils.common.Time
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal open class NamedScheduledExecutor(
    val threadName: String,
    poolSize: Int = 1,
) : ScheduledThreadPoolExecutor(poolSize) {

    open fun scheduleAfter(delay: Time, f: () -> Unit) {
        schedule({ f() }, delay.toMillis(), TimeUnit.MILLISECONDS)
    }

    override fun afterExecute(runnable: Runnable, e: Throwable?) {
        super.afterExecute(runnable, e)

        var t = e
        // Scheduled tasks are Futures that keep their failure instead of passing it in e, so get
        // is called only on a done Future, where it rethrows at once without blocking;
        // ExecutionException wraps the real cause.
        if (e == null && runnable is Future<*>) {
            try {
                if (runnable.isDone) {
                    runnable.get()
                }
            } catch (ce: CancellationException) {
                t = ce
            } catch (ee: ExecutionException) {
                t = ee.cause
            } catch (ie: InterruptedException) {
                // Restores the interrupt flag that catching the exception cleared; nothing is
                // logged in this case.
                Thread.currentThread().interrupt() // ignore/reset
            }
        }

        if (t != null) {
            Mlog.wtf(
                "Metrix",
                "Unhandled exception occurred in Metrix SDK",
                MetrixUnhandledException(t),
                "Thread" to threadName
            )
        }
    }
}
