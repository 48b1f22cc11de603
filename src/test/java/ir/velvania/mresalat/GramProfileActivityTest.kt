/*
 * Checks the profile screen for another user, u2, opened by u1 with the userID and myProfile
 * extras. Following u2 must update both the server and the follower count, and the chat button
 * must start PvChatActivity for u2. start() gives each test a fresh MessengerServer and stores
 * u1's token and id before the activity is built. waitFor polls until the screen's asynchronous
 * profile load has filled countText.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.MessengerServer
import ir.velvania.mresalat.services.MediaTestEnv.waitFor

/** Another user's social profile (G3), opened with the extras its callers send, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GramProfileActivityTest {

    private lateinit var server: MessengerServer

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun followingFromTheProfileCountsTheNewFollowerOnServerAndScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GramProfileActivity::class.java)
            .putExtra("userID", "u2")
            .putExtra("myProfile", false)
        val activity = Robolectric.buildActivity(GramProfileActivity::class.java, intent).setup().get()
        // countText is empty until the profile loads, so the test waits for text before it reads
        // the starting count.
        val followers = activity.findViewById<TextView>(R.id.countText)
        val follow = activity.findViewById<View>(R.id.secondButton)
        waitFor { followers.text.isNotEmpty() }
        assertEquals("0", followers.text.toString())

        follow.performClick()
        // The count only changes after the follow request returns, so the test polls until it
        // reads 1.
        waitFor { followers.text.toString() == "1" }

        assertEquals("1", followers.text.toString())
        // followsOf reads server state directly, which proves the follow reached the server and
        // not just the screen.
        assertTrue(server.followsOf("u1").contains("u2"))
        // After the follow, secondButton must be gone and thirdButton shown in its place.
        assertEquals(View.GONE, follow.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.thirdButton).visibility)
    }

    @Test
    fun chatButtonOnTheProfileOpensThePrivateChatWithThatUser() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GramProfileActivity::class.java)
            .putExtra("userID", "u2")
            .putExtra("myProfile", false)
        val activity = Robolectric.buildActivity(GramProfileActivity::class.java, intent).setup().get()
        // Waits for the profile to load so the click acts on a filled-in screen.
        waitFor { activity.findViewById<TextView>(R.id.countText).text.isNotEmpty() }
        activity.findViewById<View>(R.id.playButton).performClick()

        val chat = shadowOf(activity).nextStartedActivity
        // Compares class names because the started intent is inspected, not launched.
        assertEquals(PvChatActivity::class.java.name, chat.component!!.className)
        assertEquals("u2", chat.getStringExtra("userId"))
    }
}
