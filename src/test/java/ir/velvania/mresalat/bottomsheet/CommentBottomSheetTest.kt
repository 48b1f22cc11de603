package ir.velvania.mresalat.bottomsheet

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonParser
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.net.HttpURLConnection
import java.net.URL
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

/** G2: the comments sheet the feed opens for a post, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommentBottomSheetTest {

    private lateinit var server: MessengerServer
    private lateinit var token: String

    @Before
    fun startServer() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        token = server.tokenOf("u1")
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.putString(TokenKeys.accessToken, token)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun call(method: String, path: String, body: String? = null): String {
        val c = URL(server.url + "/messenger/api" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer $token")
        c.setRequestProperty("Content-Type", "application/json")
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun comments(postId: String) =
        JsonParser.parseString(call("GET", "/comments/$postId?PageNo=0&PageSize=10"))
            .asJsonObject.getAsJsonObject("comments").getAsJsonArray("content")

    @Test
    fun commentTypedInTheSheetIsStoredAndListed() {
        val postId = JsonParser.parseString(
            call("POST", "/posts/send", """{"text":"post","attachment":[],"extra":"","hashtags":[],"postPrivacy":"PUBLIC","attachmentThumbnail":[]}""")
        ).asJsonObject.get("postId").asString
        call("POST", "/comments/send/$postId", """{"text":"first","extra":"","hashtags":[],"replyCommentId":""}""")

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val sheet = CommentBottomSheet.newInstance(postId)
        sheet.show(activity.supportFragmentManager, "GramCommentBottomSheet")

        val root = { sheet.requireView() }
        val list = { root().findViewById<RecyclerView>(ResourceIds.resIdRecycler) }
        idleUntil { sheet.view != null && (list().adapter?.itemCount ?: 0) >= 1 }
        assertEquals(1, list().adapter!!.itemCount)

        val input = root().findViewById<TextInputEditText>(ResourceIds.inputField)
        input.requestFocus()
        input.setText("second")
        val submit = root().findViewById<View>(ResourceIds.submitButton)
        assertTrue(submit.isEnabled)
        submit.performClick()

        idleUntil { comments(postId).size() == 2 && list().adapter!!.itemCount == 2 }
        assertEquals(listOf("first", "second"), comments(postId).map { it.asJsonObject.get("text").asString })
        assertEquals(2, list().adapter!!.itemCount)

        // Edit, from a long press on a comment: its row shows the new text.
        val text = { list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(ResourceIds.subtitleText).text.toString() }
        list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(ResourceIds.detailsLayout).performLongClick()
        root().findViewById<View>(ResourceIds.buttonThree).performClick()
        input.setText("edited")
        submit.performClick()
        idleUntil { comments(postId).any { it.asJsonObject.get("text").asString == "edited" } && text() == "edited" }
        assertEquals("edited", text())
    }

    @Test
    fun aNewReplyShowsAndShowMoreListsTheNextReplies() {
        val postId = JsonParser.parseString(
            call("POST", "/posts/send", """{"text":"post","attachment":[],"extra":"","hashtags":[],"postPrivacy":"PUBLIC","attachmentThumbnail":[]}""")
        ).asJsonObject.get("postId").asString
        val ids = listOf("first", "second").map { JsonParser.parseString(call("POST", "/comments/send/$postId",
            """{"text":"$it","extra":"","hashtags":[],"replyCommentId":""}""")).asJsonObject.get("commentId").asString }
        repeat(3) { call("POST", "/comments/send/$postId", """{"text":"r$it","extra":"","hashtags":[],"replyCommentId":"${ids[0]}"}""") }

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val sheet = CommentBottomSheet.newInstance(postId)
        sheet.show(activity.supportFragmentManager, "GramCommentBottomSheet")
        val list = { sheet.requireView().findViewById<RecyclerView>(ResourceIds.resIdRecycler) }
        idleUntil { sheet.view != null && (list().adapter?.itemCount ?: 0) == 2 }
        val row = { i: Int -> list().findViewHolderForAdapterPosition(i)!!.itemView }
        val replies = { i: Int -> row(i).findViewById<RecyclerView>(ResourceIds.itemList).adapter?.itemCount ?: 0 }

        // A reply to the second comment is stored and shown under it.
        row(1).findViewById<View>(ResourceIds.secondaryButton).performClick()
        sheet.requireView().findViewById<TextInputEditText>(ResourceIds.inputField).setText("answer")
        sheet.requireView().findViewById<View>(ResourceIds.submitButton).performClick()
        idleUntil { replies(1) == 1 }
        assertEquals(1, replies(1))

        // Then an edit from a long press changes the comment, and posts no new one.
        row(0).findViewById<View>(ResourceIds.detailsLayout).performLongClick()
        sheet.requireView().findViewById<View>(ResourceIds.buttonThree).performClick()
        sheet.requireView().findViewById<TextInputEditText>(ResourceIds.inputField).setText("edited")
        sheet.requireView().findViewById<View>(ResourceIds.submitButton).performClick()
        idleUntil { comments(postId).any { it.asJsonObject.get("text").asString == "edited" } }
        assertEquals(listOf("edited", "second"), comments(postId).map { it.asJsonObject.get("text").asString })

        // The first comment's replies come two at a time: "نمایش بیشتر" adds the third.
        row(0).findViewById<View>(ResourceIds.retryButton).performClick()
        idleUntil { replies(0) == 2 }
        row(0).findViewById<View>(ResourceIds.retryButton).performClick()
        idleUntil { replies(0) == 3 }
        assertEquals(3, replies(0))

        // A new comment goes on top without replies; the first comment keeps its own, and a later
        // reply to it shows at once after the replies shown.
        sheet.requireView().findViewById<TextInputEditText>(ResourceIds.inputField).setText("third")
        sheet.requireView().findViewById<View>(ResourceIds.submitButton).performClick()
        idleUntil { list().adapter!!.itemCount == 3 }
        list().scrollToPosition(0)
        idleUntil { list().findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf(0, 3), listOf(replies(0), replies(1)))
        row(1).findViewById<View>(ResourceIds.secondaryButton).performClick()
        sheet.requireView().findViewById<TextInputEditText>(ResourceIds.inputField).setText("r3")
        sheet.requireView().findViewById<View>(ResourceIds.submitButton).performClick()
        idleUntil { replies(1) == 4 && row(1).findViewById<TextView>(ResourceIds.retryButton).text.toString() == "نمایش بیشتر" }
        assertEquals(4, replies(1))

        // A reply to the other comment, while these are shown, goes under that comment only.
        val shownReplies = row(1).findViewById<RecyclerView>(ResourceIds.itemList).adapter!!
        list().scrollToPosition(2)
        idleUntil { list().findViewHolderForAdapterPosition(2) != null }
        row(2).findViewById<View>(ResourceIds.secondaryButton).performClick()
        sheet.requireView().findViewById<TextInputEditText>(ResourceIds.inputField).setText("to second")
        sheet.requireView().findViewById<View>(ResourceIds.submitButton).performClick()
        idleUntil { replies(2) == 2 }
        assertEquals(listOf(4, 2), listOf(shownReplies.itemCount, replies(2)))
    }
}
