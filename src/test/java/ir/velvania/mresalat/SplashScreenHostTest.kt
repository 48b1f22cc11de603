package ir.velvania.mresalat

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import stubserver.MessengerServer

/** A1: the app starts from its launcher activity and the splash screen hands on to the main screen. */
@RunWith(HostRunner::class)
class SplashScreenHostTest {

    companion object {
        private lateinit var server: MessengerServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = MessengerServer().start(0)
            System.setProperty("mresalat.server", server.url)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    @Test
    fun launcherShowsVersionThenOpensMainScreen() {
        ShadowBuild.setTags("release-keys")
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApp)
        assertNotNull(MyApp.realm)

        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        assertEquals("2.7.7", splash.findViewById<TextView>(ViewIds.versionNumber).text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }
}
