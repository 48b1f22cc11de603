/*
 * Opens GramShowStoryActivity under Robolectric with the story list u1's home feed returns, then
 * checks deleting, tapping through users, a video page built ahead and forwarding. Each test seeds
 * stories through call() as one user and fetches u1's home feed. It passes the feed's stories
 * array as the storyList extra, at position 0. Results are read from the activity's position
 * fields and views, and from the server through call() or messagesOf.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.chat.media.ForwardListAdapter2
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.posting.ChatViewModel
import com.google.gson.JsonParser
import ir.velvania.mresalat.bottomsheet.ForwardListBottomSheet
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The story viewer (G4) opened with the feed's story list, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GramShowStoryActivityTest {

    /**
     * A new server per test, started in start() and stopped in stop().
     */
    private lateinit var server: MessengerServer

    @Before
    fun start() {
        // The url is stored in ApiConfig and u1 is signed in before any story screen is built.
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

    /**
     * Calls the API as the given user. A body is written only when one is passed, so a GET opens
     * no output stream. Reading inputStream throws an IOException when the server answers with an
     * error status.
     */
    private fun call(user: String, method: String, path: String, body: String? = null): String {
        val c = URL(server.url + "/messenger/api" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer " + server.tokenOf(user))
        c.setRequestProperty("Content-Type", "application/json")
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    /**
     * Posts a public image story for user and returns the storyId the server gives it.
     */
    private fun storyOf(user: String) = JsonParser.parseString(
        call(user, "POST", "/stories/send", """{"text":"hi","storyType":"IMAGE","storyPrivacy":"PUBLIC","extra":""}""")
    ).asJsonObject.get("storyId").asString

    @Test
    fun deletingOwnStoryMovesToTheNextUsersStoryWhichIsMarkedSeen() {
        // u1 and u2 each have one story. The feed starts with u1, as the assertion on the starting
        // position checks.
        storyOf("u1")
        val theirs = storyOf("u2")
        val feedStories = JsonParser.parseString(call("u1", "GET", "/posts/home?PageNo=0&PageSize=10")).asJsonObject.get("stories")
        val intent = Intent(RuntimeEnvironment.getApplication(), GramShowStoryActivity::class.java)
            .putExtra("storyList", feedStories.toString())
            .putExtra("position", 0)
        val controller = Robolectric.buildActivity(GramShowStoryActivity::class.java, intent).setup()
        val activity = controller.get()
        assertEquals("u1", activity.storyListData[activity.currentPositionOfAllList].userInfo.userId)

        // Deleting u1's only story moves the viewer to index 1, u2's story, and leaves u1 with no
        // stories on the server.
        activity.findViewById<View>(R.id.page_show_delete_story).performClick()
        waitFor { activity.currentPositionOfAllList == 1 }
        val left = JsonParser.parseString(call("u1", "GET", "/stories")).asJsonArray
        assertEquals(0, left.size())

        // The view count is read only after the activity is paused, stopped and destroyed. waitFor
        // polls u2's own story list until that story's viewCount is 1.
        controller.pause().stop().destroy()
        var seenBy = 0
        waitFor {
            val u2 = JsonParser.parseString(call("u2", "GET", "/stories")).asJsonArray
            seenBy = u2.first { it.asJsonObject.get("storyId").asString == theirs }.asJsonObject.get("viewCount").asInt
            seenBy == 1
        }
        assertEquals(1, seenBy)
    }

    @Test
    fun aTapOnAUsersLastStoryGoesOnToTheNextUser() {
        // u1 has two stories and u2 has one, so the second tap crosses from u1 to u2.
        storyOf("u1")
        storyOf("u1")
        storyOf("u2")
        val feedStories = JsonParser.parseString(call("u1", "GET", "/posts/home?PageNo=0&PageSize=10")).asJsonObject.get("stories")
        val intent = Intent(RuntimeEnvironment.getApplication(), GramShowStoryActivity::class.java)
            .putExtra("storyList", feedStories.toString())
            .putExtra("position", 0)
        val activity = Robolectric.buildActivity(GramShowStoryActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<View>(R.id.story_header_navigation_show)
        // Two taps at the pager's left edge: the user's second story, then the next user.
        repeat(2) {
            // Each tap is a down and an up at x 1 with the same time stamp. Idling the main looper
            // runs the work each tap posts before the next tap.
            val now = SystemClock.uptimeMillis()
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 100f, 0))
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 100f, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(1, activity.currentPositionOfAllList)
        // The header now shows the nickname the server holds for the next user.
        assertEquals("علی", activity.findViewById<TextView>(R.id.page_show_story_header_nickname).text.toString())
    }

    @Test
    fun aVideoStoryBuiltAheadLeavesTheImageStoryShownOnScreen() {
        // u2 has an image story followed by a video story.
        storyOf("u2")
        call("u2", "POST", "/stories/send", """{"text":"clip","storyType":"VIDEO","storyPrivacy":"PUBLIC","attachment":{"id":"v1","url":"v1"},"extra":""}""")
        val feedStories = JsonParser.parseString(call("u1", "GET", "/posts/home?PageNo=0&PageSize=10")).asJsonObject.get("stories")
        val intent = Intent(RuntimeEnvironment.getApplication(), GramShowStoryActivity::class.java)
            .putExtra("storyList", feedStories.toString())
            .putExtra("position", 0)
        val activity = Robolectric.buildActivity(GramShowStoryActivity::class.java, intent).setup().get()

        // The pager builds the video page beside the image; its player waits until that page is shown
        // (the image's own timer needs 20 s, more than this wait runs).
        waitFor { activity.currentPosition != 0 }
        // The wait gives the video page time to take over wrongly. The position must still be 0,
        // the image story.
        assertEquals(0, activity.currentPosition)
    }

    @Test
    fun aStoryForwardedThroughTheSheetReachesTheChosenChat() {
        MyApp.realm = LocalRealm.realm // the default realm MyApp.onCreate opens
        // u3 writes first and contacts are loaded, so the forward sheet can list u3.
        server.sendTextAs("u3", "u1", "hi")
        ChatViewModel("Bearer " + server.tokenOf("u1"), RuntimeEnvironment.getApplication()).loadContacts(0, 300, "")
        waitFor { ChatPageViewModel2().search("").any { it.userOrConversationId == "u3" } }
        val theirs = storyOf("u2")
        val feedStories = JsonParser.parseString(call("u1", "GET", "/posts/home?PageNo=0&PageSize=10")).asJsonObject.get("stories")
        val intent = Intent(RuntimeEnvironment.getApplication(), GramShowStoryActivity::class.java)
            .putExtra("storyList", feedStories.toString())
            .putExtra("position", 0)
        val activity = Robolectric.buildActivity(GramShowStoryActivity::class.java, intent).setup().get()

        // The forward button sits in the footer shown for another user's story.
        activity.findViewById<View>(R.id.page_other_story_footer_parent).findViewById<View>(R.id.page_show_forward_story).performClick()
        // Idling the main looper lets the sheet be added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("forwardListBottomSheet") as ForwardListBottomSheet
        val rows = sheet.recyclerview.adapter as ForwardListAdapter2
        // The row for u3 is found in the adapter's list and bound by hand, so its click listener
        // exists without a layout pass.
        val index = rows.mList.indexOfFirst { it.userOrConversationId == "u3" }
        val holder = rows.createViewHolder(sheet.recyclerview, rows.getItemViewType(index))
        rows.bindViewHolder(holder, index)
        holder.single_chat_list_item.performClick()
        sheet.buttomclick!!.performClick()

        val withU3 = server.conversationOf("u1", "u3")
        waitFor { server.messagesOf(withU3).any { it.get("messageType").asString == "STORY" } }
        // The forwarded message has type STORY. Its extra is a JSON string whose storyId must be
        // u2's story.
        assertEquals(theirs, JsonParser.parseString(server.messagesOf(withU3).first { it.get("messageType").asString == "STORY" }.get("extra").asString).asJsonObject.get("storyId").asString)
    }
}
