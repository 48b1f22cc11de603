/*
 * Checks that going to the background and back fetches what changed on the server meanwhile. It
 * drives MainActivity against a MessengerServer started for each test. The test waits for the
 * first load and a live socket, then stops the activity until the socket closes. It edits and
 * sends messages as u2 over HTTP, resumes the activity, and then polls Realm, the message tab's
 * list and a chat opened from that tab.
 */
package ir.velvania.mresalat

import android.os.Looper
import android.content.Intent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.chat.media.ChatListAdapter
import app.chatlist.MessagesFragment
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import io.realm.kotlin.ext.query
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.MessengerServer

/** B3: when the app comes back to the foreground, the chats changed while it was away are fetched and stored. */
@RunWith(HostRunner::class)
class CatchUpHostTest {

    private lateinit var server: MessengerServer

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, so the url is read back from the server and
        // written to the shared ApiConfig.SERVER_URL.
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
    }

    @After
    fun stop() = server.stop()

    /**
     * Polls for up to 15 seconds. Between checks it runs main-looper tasks due within 50 ms and
     * sleeps 20 ms so background threads can progress. On timeout it returns silently and leaves
     * the next assertion to fail.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Null while no row with this messageId is in MyApp.realm, which the waits below read as not
     * yet fetched.
     */
    private fun text(messageId: String): String? =
        MyApp.realm.query<ChatPageSchema>("messageId == $0", messageId).first().find()?.text

    @Test
    fun messagesSentOrEditedWhileAwayAreStoredWhenTheAppComesBack() {
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        // The conversation's first message on the server serves twice: as proof that the first
        // load reached Realm, and as the message edited later.
        val old = server.messagesOf(server.conversationOf("u1", "u2")).first().get("messageId").asString

        // In the foreground on the message tab, then away: the socket closes and the time is kept.
        val screen = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("conversation", "2")).setup()
        waitFor { text(old) != null && server.socketSubscribers("u1") > 0 }
        assertEquals("سلام سارا", text(old))
        // Waiting for zero subscribers makes the edit and sends below happen while the app cannot
        // get them live, so only the catch-up can deliver them.
        screen.pause().stop()
        waitFor { server.socketSubscribers("u1") == 0 }

        val edit = URL(server.url + "/messenger/api/messages/edit/$old").openConnection() as HttpURLConnection
        edit.requestMethod = "PUT"
        edit.setRequestProperty("Authorization", "Bearer " + server.tokenOf("u2"))
        edit.setRequestProperty("Content-Type", "application/json")
        edit.doOutput = true
        edit.outputStream.use { it.write("""{"text":"سلام سارا، خوبی؟"}""".toByteArray()) }
        assertEquals(200, edit.responseCode)
        val sent = server.sendTextAs("u2", "u1", "کجایی؟").get("messageId").asString
        server.sendTextAs("u2", "u1", "زود بیا") // in the same second

        // Back in the foreground: the catch-up brings both changes.
        screen.start().resume()
        waitFor { text(sent) != null && text(old) == "سلام سارا، خوبی؟" }
        assertEquals("کجایی؟", text(sent))
        assertEquals("سلام سارا، خوبی؟", text(old))
        // The message tab's row shows the chat's new last message.
        val tab = ((screen.get().supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.fragments.first() as MessagesFragment).currentTab()!!
        // A lambda, so each call reads the adapter's current snapshot, which changes as the
        // catch-up lands.
        val row = { (tab.requireView().findViewById<RecyclerView>(ResourceIds.recyclerview).adapter as ChatListAdapter).snapshot().items.firstOrNull { it.conversationId == server.conversationOf("u1", "u2") } }
        waitFor { row()?.lastMessageText == "زود بیا" }
        assertEquals("زود بیا", row()?.lastMessageText)
        // Opened from that row, the chat shows the two messages of one second in the order sent.
        val list = tab.requireView().findViewById<RecyclerView>(ResourceIds.recyclerview)
        // A fixed 480×800 measure and layout make the list create the view holders that
        // findViewHolderForAdapterPosition looks up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.findViewHolderForAdapterPosition((list.adapter as ChatListAdapter).snapshot().items.indexOf(row()))!!.itemView.findViewById<View>(ResourceIds.singleChatListItem).performClick()
        // The click only records an intent on MainActivity's shadow, and the chat screen is built
        // from that recorded intent.
        val chat = Robolectric.buildActivity(PvChatActivity::class.java, shadowOf(screen.get()).nextStartedActivity).setup().get()
        waitFor { chat.adapter2.currentList.any { it.text == "زود بیا" } }
        assertEquals(listOf("کجایی؟", "زود بیا"), chat.adapter2.currentList.map { it.text }.takeLast(2))
    }
}
