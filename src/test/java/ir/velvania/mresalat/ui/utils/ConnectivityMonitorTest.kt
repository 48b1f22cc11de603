/*
 * Builds a ConnectivityMonitor over Robolectric's ConnectivityManager, with the active network
 * given chosen capabilities. It checks that canReply is true after startMonitoring on a network
 * that has both the internet and validated capabilities. The flow from getReplyTarget is collected
 * in the test scope so it has a live collector, and tearDown cancels the scope to stop that
 * collection.
 */
package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The network monitor behind the connection banner and the socket's connect decisions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConnectivityMonitorTest {

    /**
     * Unconfined starts each collector on the calling thread and runs it until it suspends, so
     * updates land before the test's next line. SupervisorJob keeps one failed child from
     * cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    @After
    fun tearDown() = scope.cancel()

    private fun monitorOn(vararg capabilities: Int): ChatItemHost {
        val context = RuntimeEnvironment.getApplication() as Context
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val nc = ShadowNetworkCapabilities.newInstance()
        capabilities.forEach { shadowOf(nc).addCapability(it) }
        // The capabilities are set on the active network before the monitor is built, so whatever
        // it reads from the start already sees them.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, nc)
        val monitor: ChatItemHost = ConnectivityMonitor(context, scope)
        monitor.getReplyTarget().launchIn(scope)
        return monitor
    }

    @Test
    fun validatedInternetIsReachable() {
        val monitor = monitorOn(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        monitor.startMonitoring()
        assertTrue(monitor.canReply())
        monitor.onReplyCancelled()
    }
}
