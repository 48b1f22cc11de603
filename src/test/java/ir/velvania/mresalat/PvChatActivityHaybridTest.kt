/*
 * Opens PvChatActivityHaybrid as u1 in the chat with u2, where start plants u2's message hi, and
 * drives it through its real views. These are the input and send button, the popup menu opened by
 * tapping a message, and a left swipe on a row. Results are checked both in the list's
 * MessageListAdapter and in the server's stored messages. Realm is cleared and handed to MyApp
 * before each test, and the connectivity shadow reports internet.
 */
package ir.velvania.mresalat

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.MessageListAdapter
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.utils.AppPreferences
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.MessengerServer
import java.time.Duration
import ir.velvania.mresalat.services.MediaTestEnv.waitFor

/**
 * C3, the paged private chat (PvChatActivityHaybrid). Nothing in the app starts this screen, so it
 * is started with the extras its code reads, for u1's chat with u2, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PvChatActivityHaybridTest {

    private lateinit var server: MessengerServer
    /**
     * Set in start from the planted message, and used both for the intent and for reading the
     * server's messages.
     */
    private lateinit var conversationId: String

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        val app = RuntimeEnvironment.getApplication()
        AppPreferences.init(app)
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        // The default Realm file is deleted before MyApp.realm is assigned, so the screen starts
        // with no rows from earlier tests.
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
        MyApp.realm = LocalRealm.realm
        // The device is on a network with internet, as the screen checks before it retries.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Gives the chat one message from u2 and fixes the conversation id the screen is opened
        // on.
        conversationId = server.sendTextAs("u2", "u1", "hi").get("conversationId").asString
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Returns the controller rather than the activity, so a test can drive the lifecycle further,
     * as the retry test does.
     */
    private fun open(): ActivityController<PvChatActivityHaybrid> {
        val intent = Intent(RuntimeEnvironment.getApplication(), PvChatActivityHaybrid::class.java)
            .putExtra("conversationId", conversationId)
            .putExtra("targetId", "u2")
            .putExtra("userId", "u2")
            .putExtra("title", "علی")
            .putExtra("isMuted", "false")
            .putExtra("targetType", "PERSONAL")
            .putExtra("openType", "normal")
        return Robolectric.buildActivity(PvChatActivityHaybrid::class.java, intent).setup()
    }

    private fun PvChatActivityHaybrid.list() = findViewById<RecyclerView>(R.id.recyclerView)
    private fun PvChatActivityHaybrid.rows() = (list().adapter as MessageListAdapter).currentList
    /**
     * Returns null when no row shows text, so waitFor conditions can poll with ?. without
     * throwing.
     */
    private fun PvChatActivityHaybrid.row(text: String): ChatPageSchema? = rows().firstOrNull { it.text == text }

    /**
     * Types into the real input and clicks the real send button, so the same path a user takes is
     * used.
     */
    private fun PvChatActivityHaybrid.send(text: String) {
        findViewById<EditText>(R.id.HaybridAddTextF).setText(text)
        findViewById<View>(R.id.chatSendButton).performClick()
    }

    /** The row showing [text], laid out on screen. */
    private fun PvChatActivityHaybrid.rowView(text: String): View {
        val rv = list()
        // Lays the list out at 480 by 800 pixels so its rows are bound and positioned; without a
        // layout pass, findViewHolderForAdapterPosition finds none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        return rv.findViewHolderForAdapterPosition(rows().indexOfFirst { it.text == text })!!.itemView
    }

    /** Taps a message and picks [label] from the menu it opens. */
    private fun PvChatActivityHaybrid.pickFromMenu(text: String, label: String) {
        // A second passes first, as on a device (the menu ignores taps within 450 ms of the clock's start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rowView(text).findViewById<View>(R.id.messageContent).performClick()
        // The menu is a PopupWindow. Its items are the children of popup_menu_items and are
        // matched by their title text.
        val items = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<LinearLayout>(R.id.popup_menu_items)
        (0 until items.childCount).map { items.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.popup_menu_item_title).text == label }
            .performClick()
    }

    @Test
    fun textGoesOutThroughTheOutboxAndIsEditedFromItsMenu() {
        val activity = open().get()
        activity.send("see you at four")

        // SENT is the state shown once the outbox has delivered the message; the server then holds
        // it with u1 as author.
        waitFor { activity.row("see you at four")?.messageState == "SENT" }
        val sent = server.messagesOf(conversationId).single { it.get("text").asString == "see you at four" }
        assertEquals("u1", sent.get("authorUserId").asString)

        // The edit item is expected to put the message text back into the input, so sending again
        // changes the same message id on the server.
        activity.pickFromMenu("see you at four", "ویرایش")
        val input = activity.findViewById<EditText>(R.id.HaybridAddTextF)
        assertEquals("see you at four", input.text.toString())
        activity.send("see you at five")

        val id = sent.get("messageId").asString
        // Polls by both id and new text, since the edit keeps the id but replaces the text.
        waitFor { server.messagesOf(conversationId).any { it.get("messageId").asString == id && it.get("text").asString == "see you at five" } }
        assertEquals("see you at five", server.messagesOf(conversationId).single { it.get("messageId").asString == id }.get("text").asString)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun swipingAMessageLeftRepliesToIt() {
        val activity = open().get()
        waitFor { activity.row("hi") != null }
        val hi = activity.row("hi")!!

        // The finger drags the row left past the trigger distance and lets go.
        val rv = activity.list()
        val row = activity.rowView("hi")
        val density = activity.resources.displayMetrics.density
        // The finger starts 10 pixels from the right edge at the row's vertical middle. It moves
        // left by 30 dp and then by 200 dp, converted to pixels with the display density.
        val x = rv.width - 10f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        // Every event keeps the down time t; dx is how far left of the start point the finger is.
        fun touch(action: Int, dx: Float) = rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x - dx, y, 0))
        touch(MotionEvent.ACTION_DOWN, 0f)
        touch(MotionEvent.ACTION_MOVE, 30 * density)
        touch(MotionEvent.ACTION_MOVE, 200 * density)
        // One frame is drawn before the finger lifts; NATIVE graphics mode gives a real bitmap to
        // draw into.
        rv.draw(Canvas(Bitmap.createBitmap(rv.width, rv.height, Bitmap.Config.ARGB_8888)))
        touch(MotionEvent.ACTION_UP, 200 * density)
        waitFor { activity.findViewById<View>(R.id.replyItemLayout).visibility == View.VISIBLE }

        // The reply bar shows the username of the replied message's author, or empty text when
        // there is none.
        assertEquals(hi.authorUsername.orEmpty(), activity.findViewById<TextView>(R.id.haybridResendTextF).text.toString())
        Screens.save(activity, "C3-PvChatActivityHaybrid-reply")
        activity.send("hello back")

        waitFor { server.messagesOf(conversationId).any { it.get("text").asString == "hello back" } }
        val reply = server.messagesOf(conversationId).single { it.get("text").asString == "hello back" }
        // The reply is stored with replyRefMessageId set to the swiped message's id.
        assertEquals(hi.messageId, reply.get("replyRefMessageId").asString)
    }

    @Test
    fun aFailedSendGoesOutWhenTheScreenIsOpenedAgain() {
        val controller = open()
        val activity = controller.get()
        // An invalid token makes the send fail, so the message stays on the device as FAILED and
        // the server never receives it.
        AppPreferences.put(TokenKeys.accessToken, "expired")
        activity.send("are you there")
        waitFor { activity.row("are you there")?.messageState == "FAILED" }
        assertTrue(server.messagesOf(conversationId).none { it.get("text").asString == "are you there" })

        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        // The valid token is restored first. Pausing and resuming the same activity then counts as
        // opening the screen again, which retries the failed message.
        controller.pause().stop().start().resume()

        waitFor { activity.row("are you there")?.messageState == "SENT" }
        // Exactly one copy must be on the server: the retry sends the message once, and the failed
        // attempt left nothing.
        assertEquals(1, server.messagesOf(conversationId).count { it.get("text").asString == "are you there" })
    }

    @Test
    fun copyFromTheMenuCopiesAndKeepsTheMessage() {
        val activity = open().get()
        waitFor { activity.row("hi") != null }

        activity.pickFromMenu("hi", "رونوشت")
        // Half a second is idled so the work the menu posted runs before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("hi", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The row is still listed, so copying does not remove the message.
        assertTrue(activity.row("hi") != null)
    }
}
