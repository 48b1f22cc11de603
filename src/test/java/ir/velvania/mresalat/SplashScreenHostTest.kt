package ir.velvania.mresalat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.ui.utils.AppPreferences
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
import org.robolectric.shadows.ShadowEnvironment
import stubserver.MessengerServer

/** A1 to A3: the app starts from its launcher activity, which hands on to the main screen, a share or a chat link. */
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

    private fun logIn() {
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
    }

    private var splash: Activity? = null

    /** Launches the splash screen with [intent] and returns the activity it starts next. */
    private fun startFrom(intent: Intent): Intent {
        ShadowBuild.setTags("release-keys")
        // The device's shared storage, which the splash screen asks about on a share.
        ShadowEnvironment.addExternalDir("sdcard")
        val splash: Activity = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
        this.splash = splash
        val end = System.currentTimeMillis() + 10_000
        var next: Intent? = null
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            next = shadowOf(splash).nextStartedActivity
        }
        return next!!
    }

    @Test
    fun launcherShowsVersionThenOpensMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApp)
        assertNotNull(MyApp.realm)
        val next = startFrom(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        assertEquals("2.7.7", splash!!.findViewById<TextView>(ViewIds.versionNumber).text.toString())
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun sharedTextReachesMainScreen() {
        logIn()
        val next = startFrom(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words"))
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("TEXT", next.getStringExtra("shareDataType"))
        assertTrue(next.getStringExtra("shareDataListText")!!.contains("shared words"))
    }

    @Test
    fun showChatLinkOpensTheChannelAsGuest() {
        logIn()
        val channel = server.groupIdOf("کانال خبر")
        val next = startFrom(Intent(Intent.ACTION_VIEW, Uri.parse("${server.url}/show-chat?conversationId=$channel&messageId="))
            .putExtra("source", "link"))
        assertEquals(GroupChatActivity::class.java.name, next.component!!.className)
        assertEquals("کانال خبر", next.getStringExtra("title"))
    }

    @Test
    fun crashOnAnyThreadIsSentToTheServer() {
        logIn()
        val crashing = Thread { throw IllegalStateException("boom at start") }
        crashing.start()
        crashing.join()
        val end = System.currentTimeMillis() + 10_000
        while (server.logs().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        val log = server.logs().single()
        assertEquals("u1", log.get("userId").asString)
        assertTrue(log.toString().contains("boom at start"))
    }
}
