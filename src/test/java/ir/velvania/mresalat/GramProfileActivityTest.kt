/*
 * Opens GramProfileActivity under Robolectric against a MessengerServer to check following, the
 * highlights row and the chat button. start() points ApiConfig at the server and signs the app in
 * as u1 before any activity is built. Each test opens the profile with the userID and myProfile
 * extras and waits for the asynchronous load to fill a view. It then clicks and checks both the
 * screen and the server. post calls the server's API directly as u1, to seed a story and a
 * highlight before the profile opens.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.media.HighlightsAdapter
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.gson.JsonParser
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

/** Another user's social profile (G3), opened with the extras its callers send, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GramProfileActivityTest {

    /**
     * A new server per test, started in start() and stopped in stop().
     */
    private lateinit var server: MessengerServer

    @Before
    fun start() {
        // The url is read after start() and stored in ApiConfig before any profile screen is
        // built.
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
        // myProfile false, with userID u2, opens another user's profile.
        val intent = Intent(RuntimeEnvironment.getApplication(), GramProfileActivity::class.java)
            .putExtra("userID", "u2")
            .putExtra("myProfile", false)
        val activity = Robolectric.buildActivity(GramProfileActivity::class.java, intent).setup().get()
        val followers = activity.findViewById<TextView>(R.id.countText)
        val follow = activity.findViewById<View>(R.id.secondButton)
        // The follower count starts out empty and fills once the profile loads; for u2 it is 0.
        waitFor { followers.text.isNotEmpty() }
        assertEquals("0", followers.text.toString())

        follow.performClick()
        // Following makes the count 1 on screen. The server also lists u2 among u1's follows, and
        // the follow button gives way to the third button.
        waitFor { followers.text.toString() == "1" }

        assertEquals("1", followers.text.toString())
        assertTrue(server.followsOf("u1").contains("u2"))
        assertEquals(View.GONE, follow.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.thirdButton).visibility)
    }

    private fun post(path: String, body: String): String {
        // Every path is sent under /messenger/api, signed with u1's bearer token.
        val c = URL(server.url + "/messenger/api" + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.setRequestProperty("Authorization", "Bearer " + server.tokenOf("u1"))
        c.setRequestProperty("Content-Type", "application/json")
        // doOutput must be set before outputStream is opened, or there is no request body. Reading
        // inputStream throws an IOException when the server answers with an error status.
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    @Test
    fun aNewListOnTheHighlightsRowShowsTheChangedHighlightAndATapHandsItOn() {
        // Seeds a story for u1 and keeps its storyId. The highlight below starts out with no
        // stories.
        val story = JsonParser.parseString(post("/stories/send", """{"text":"s","storyType":"IMAGE","extra":"{}"}""")).asJsonObject.get("storyId").asString
        post("/highlights/store", """{"title":"trip","storyIds":[],"coverAddress":{"id":"c","url":"c"},"coverThumbnail":{"id":"c","url":"c"}}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), GramProfileActivity::class.java)
            .putExtra("userID", "u1")
            .putExtra("myProfile", true)
        val activity = Robolectric.buildActivity(GramProfileActivity::class.java, intent).setup().get()
        val row = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // More than one item must be listed, so that position 1, the highlight, exists.
        waitFor { (row.adapter?.itemCount ?: 0) > 1 }
        // Measures the row exactly at 1080 by 400 and lays it out by hand, so
        // findViewHolderForAdapterPosition returns bound holders.
        val layOut = {
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            row.layout(0, 0, 1080, 400)
        }
        row.scrollToPosition(1)
        layOut()

        // The same highlight comes again, renamed and holding the story.
        val adapter = row.adapter as HighlightsAdapter
        // Same items with a new title and the story added. submitList diffs asynchronously, so the
        // test waits until currentList is the new list.
        val renamed = adapter.currentList.map { it.copy(title = "beach", storyIds = listOf(story)) }
        adapter.submitList(renamed)
        waitFor { adapter.currentList == renamed }
        layOut()
        val item = row.findViewHolderForAdapterPosition(1)!!.itemView
        // The rebound item shows the new title, and a tap on it starts an activity whose storyList
        // extra holds the story's id.
        assertEquals("beach", item.findViewById<TextView>(R.id.subtitleText).text.toString())
        item.performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("storyList")!!.contains(story))
    }

    @Test
    fun chatButtonOnTheProfileOpensThePrivateChatWithThatUser() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GramProfileActivity::class.java)
            .putExtra("userID", "u2")
            .putExtra("myProfile", false)
        val activity = Robolectric.buildActivity(GramProfileActivity::class.java, intent).setup().get()
        waitFor { activity.findViewById<TextView>(R.id.countText).text.isNotEmpty() }
        // playButton is the chat button; the started intent must target PvChatActivity with userId
        // u2.
        activity.findViewById<View>(R.id.playButton).performClick()

        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(PvChatActivity::class.java.name, chat.component!!.className)
        assertEquals("u2", chat.getStringExtra("userId"))
    }
}
