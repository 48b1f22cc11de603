package ir.dorravo

import android.os.Looper
import ir.dorravo.executor.ThreadExecutors
import ir.dorravo.utils.common.millis
import ir.velvania.mresalat.HostRunner
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The listeners' executor. A class of its own, so that NotificationHostTest keeps a fresh process: a
 * second start in one process finds the first start's WorkManager, whose network tracker the host no
 * longer calls.
 */
@RunWith(HostRunner::class)
class UiExecutorHostTest {

    @Test
    fun uiExecutorRunsScheduledWorkOnTheMainThread() {
        // Work scheduled after a delay, or submitted, runs on the main thread too.
        val onMain = CopyOnWriteArrayList<Boolean>()
        ThreadExecutors.uiThread.scheduleAfter(millis(50)) { onMain += Looper.myLooper() == Looper.getMainLooper() }
        ThreadExecutors.uiThread.submit(Runnable { onMain += Looper.myLooper() == Looper.getMainLooper() })
        Host.waitUntil { onMain.size == 2 }
        assertEquals(listOf(true, true), onMain.toList())
    }
}
