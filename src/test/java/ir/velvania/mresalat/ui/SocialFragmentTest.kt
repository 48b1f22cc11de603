/*
 * Hosts SocialFragment in a plain AppCompatActivity against a local MessengerServer and checks the
 * home feed. The list must show as many rows as the server's first page of posts. Tapping the
 * first row's like button must switch likedByUser on the server, and the row's count and selected
 * state with it. feed reads the server's page over HTTP as u1 on each call, so every check
 * compares the screen with the server's current data. waitFor comes from MediaTestEnv and does not
 * fail on timeout; the asserts after each wait do.
 */
package ir.velvania.mresalat.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.gson.JsonParser
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.net.HttpURLConnection
import java.net.URL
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

/** The home feed (G1), the social tab's fragment, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SocialFragmentTest {

    private lateinit var server: MessengerServer

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        AppPreferences.put(UserInfoKeys.user_realName, "Sara Ahmadi")
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Asks for page 0 with up to 10 posts and returns the objects of the response's posts array.
     */
    private fun feed() = JsonParser.parseString(
        URL(server.url + "/messenger/api/posts/home?PageNo=0&PageSize=10").openConnection().let {
            it as HttpURLConnection
            it.setRequestProperty("Authorization", "Bearer " + server.tokenOf("u1"))
            it.inputStream.bufferedReader().use { r -> r.readText() }
        }
    ).asJsonObject.getAsJsonArray("posts").map { it.asJsonObject }

    @Test
    fun feedShowsTheServersPostAndALikeReachesTheServer() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup so the activity and the fragment inflate with AppTheme.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val fragment = SocialFragment()
        // commitNow attaches the fragment at once, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.itemsList)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // Measuring and laying out at 1080 by 4000 on each call brings the list's children up to
        // date after adapter changes; child 0 is the row of the first post while the list is not
        // scrolled.
        val firstRow = {
            list.requestLayout()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            list.getChildAt(0)
        }
        // One row per post: the adapter count equals the server page's size.
        assertEquals(feed().size, list.adapter!!.itemCount)

        firstRow().findViewById<View>(R.id.likeButton).performClick()
        // The like must reach the server first; the row is checked after.
        waitFor { feed()[0].get("likedByUser").asBoolean }

        assertTrue(feed()[0].get("likedByUser").asBoolean)
        val likes = { firstRow().findViewById<TextView>(R.id.likeCountText).text.toString() }
        // One like shows as "1", so the first post starts with no likes.
        waitFor { likes() == "1" }
        assertEquals("1", likes())

        // A second tap unlikes, on the server and in the row.
        firstRow().findViewById<View>(R.id.likeButton).performClick()
        // Both conditions are awaited, since the server and the row may change at different times.
        waitFor { !feed()[0].get("likedByUser").asBoolean && !firstRow().findViewById<View>(R.id.likeButton).isSelected }
        assertEquals(false, feed()[0].get("likedByUser").asBoolean)
        assertEquals(false, firstRow().findViewById<View>(R.id.likeButton).isSelected)
    }
}
