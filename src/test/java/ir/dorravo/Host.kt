/*
 * Gives the push module's tests three device actions: making Robolectric's device look online,
 * delivering a push as a system broadcast, and pumping the main looper until a condition holds.
 * online must run before anything that waits on a network constraint. waitUntil is how tests let
 * posted work, broadcasts and background threads make progress.
 */
package ir.dorravo

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The device's part for the push module's tests: a validated network, push delivery, waiting. */
object Host {
    /** The device reports a validated network, as WorkManager's network constraint needs. */
    fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Setting the capabilities does not notify anyone, so the callbacks already registered are
        // called by hand on the next line.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    /** Delivers a push of [type] with [json] the way the push service does (its RECEIVE broadcast). */
    fun push(id: String, type: Int, json: String) {
        val app = RuntimeEnvironment.getApplication()
        // setPackage limits delivery to this app's receivers; the payload goes under the type
        // number as its extra key.
        app.sendBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
            .putExtra("courier", "metrix").putExtra("message_id", id).putExtra(type.toString(), json))
    }

    /** Runs the main looper until [done], for up to [seconds] real seconds. */
    fun waitUntil(seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            // The deadline is checked only while done is false, so a condition met just after the
            // deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Advances looper time by 200 ms per round so delayed tasks come due, and sleeps 50 ms
            // of real time for background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }
}
