package ir.velvania.mresalat

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import java.time.Duration
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.MessengerServer

/**
 * The start example (README): starts the messenger stand-in on this machine, then does what
 * Android does for the app: a release device on a working network opens the launcher activity,
 * and each activity that one starts. A screenshot of each screen goes to target/screens/.
 * Run with `mvn -B test-compile surefire:test -Dtest=StartApp` (not part of the normal test run).
 */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        private lateinit var server: MessengerServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = MessengerServer().start(Integer.getInteger("mresalat.port", 8090))
            System.setProperty("mresalat.server", server.url)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    @Test
    fun run() {
        ShadowBuild.setTags("release-keys")
        val context = RuntimeEnvironment.getApplication() as Context
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val nc = ShadowNetworkCapabilities.newInstance()
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, nc)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, nc) }
        app.chat3.ApiConfig.SERVER_URL = server.url

        var activity: android.app.Activity = Robolectric.buildActivity(SplashScreenActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        var n = 1
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            Screens.save(activity, "$n-${activity.javaClass.simpleName}")
            // The system's permission request (no component) is Android's screen, not the app's: passed over.
            val next = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component != null } ?: break
            val cls = Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
            if (++n > 5) break
        }
    }
}
