/*
 * Publishes a newer build on the local server, starts MainActivity and follows the update flow to
 * its end. The version check must show a dialog naming 2.8.0, and its accept button starts the
 * download. Once the file is in the cache directory, an ACTION_VIEW intent of the package-archive
 * type is expected.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.chat3.ApiConfig
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.MessengerServer

/** A8: the main screen checks the server's version file, offers the update, and downloads the new build to install it. */
@RunWith(HostRunner::class)
class NewVersionHostTest {

    private lateinit var server: MessengerServer

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
    }

    @After
    fun stop() = server.stop()

    /**
     * Polls done for up to 10 seconds. Each round advances the main looper by 50 ms and sleeps 20
     * ms of real time, so work on other threads can finish. On timeout it returns quietly, and the
     * assertion that follows fails instead.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun newerBuildIsOfferedDownloadedAndHandedToTheInstaller() {
        // The 65536 bytes cycle through the values 0 to 250, so a truncated or reordered download
        // would not match.
        val apk = ByteArray(64 * 1024) { (it % 251).toByte() }
        server.publishVersion("2.8.0", 280, false, apk)
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup().get()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("2.8.0", dialog.findViewById<TextView>(ResourceIds.updateNewVersionText).text.toString())

        dialog.findViewById<TextView>(ResourceIds.updateAcceptButton).performClick()
        waitFor { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(main).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The cached file is named from the version code given to publishVersion: 280 gives
        // 280.apk.
        assertArrayEquals(apk, File(main.cacheDir, "280.apk").readBytes())
    }
}
