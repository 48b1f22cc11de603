/*
 * Sends a push as the RECEIVE broadcast addressed to the app's package, with the payload under
 * extra 1 and the courier extra set. The module's work waits on WorkManager's network constraint,
 * so the test first makes Robolectric report a validated internet connection. It then polls the
 * NotificationManager shadow, idling the main looper between checks. Polling stops when a
 * notification appears or ten seconds pass.
 */
package ir.dorravo.notification

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ir.velvania.mresalat.HostRunner

/** A push delivered the way the push service delivers it (the RECEIVE broadcast) is shown. */
@RunWith(HostRunner::class)
class PushReceiveHostTest {

    @Test
    fun showMessageBroadcastBecomesANotification() {
        val app = RuntimeEnvironment.getApplication()
        // The device reports a validated network, as WorkManager's network constraint needs.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Setting the capabilities changes only what later queries return, so callbacks already
        // registered are also told directly on the next line.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // The !! fails the test at once if Robolectric reports no active network.
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
        val push = Intent("com.google.android.c2dm.intent.RECEIVE")
            .setPackage(app.packageName)
            .putExtra("courier", "metrix")
            .putExtra("message_id", "m-1")
            .putExtra("1", """{"track_id":"t-1","title":"Hello","content":"A push"}""")
        app.sendBroadcast(push)
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val deadline = System.currentTimeMillis() + 10_000
        // Ends on the first notification or at the deadline; a miss then shows as size 0 in the
        // assertion below instead of hanging.
        while (shadowOf(nm).allNotifications.isEmpty() && System.currentTimeMillis() < deadline) {
            // idleFor runs main-looper tasks due in the next 100 ms of the looper's clock, and the
            // sleep gives background threads real time to post them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        val shown = shadowOf(nm).allNotifications
        assertEquals(1, shown.size)
        assertEquals("Hello", shadowOf(shown[0]).contentTitle.toString())
    }
}
