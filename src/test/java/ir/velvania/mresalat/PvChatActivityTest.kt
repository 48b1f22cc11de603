/*
 * Starts PvChatActivity and PersonalStorageChatActivity as u1 with chatIntent's extras against a
 * local MessengerServer. Each test types into pvChatInput, clicks pvSend and checks both the
 * server's stored messages and the adapter's rows. The intent's empty conversationId leaves the
 * screen without a conversation until the first send. Tests therefore wait until the activity
 * holds a conversation id before asking the server.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.ui.utils.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.MessengerServer
import ir.velvania.mresalat.services.MediaTestEnv.waitFor

/** The private chat and saved messages screens, started with the extras their callers send, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PvChatActivityTest {

    private lateinit var server: MessengerServer

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        // Signs in as u1 with a token issued by this server.
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build()) // rows of other tests' servers
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Builds the extras a caller sends to open a chat with userId. conversationId is empty here,
     * and a test that needs an existing chat overrides it.
     */
    private fun chatIntent(cls: Class<*>, userId: String, title: String) =
        Intent(RuntimeEnvironment.getApplication(), cls)
            .putExtra("conversationId", "")
            .putExtra("userId", userId)
            .putExtra("targetId", userId)
            .putExtra("title", title)
            .putExtra("isMuted", false)
            .putExtra("targetType", "PERSONAL")

    @Test
    fun textSentInPrivateChatIsStoredOnServerAndShown() {
        val activity = Robolectric.buildActivity(PvChatActivity::class.java, chatIntent(PvChatActivity::class.java, "u2", "User two")).setup().get()
        activity.findViewById<EditText>(R.id.pvChatInput).setText("hello there")
        activity.findViewById<View>(R.id.pvSend).performClick()

        // conversationId stays empty until the first send creates the conversation; only then can
        // server.messagesOf be asked for it.
        waitFor { activity.conversationId.isNotEmpty() && activity.adapter2.currentList.any { it.text == "hello there" } }

        val stored = server.messagesOf(activity.conversationId)
        assertTrue(stored.any { it.get("text").asString == "hello there" && it.get("authorUserId").asString == "u1" })
        assertTrue(activity.adapter2.currentList.any { it.text == "hello there" })
    }

    @Test
    fun longTextIsSentInChunksOfAtMost4028Characters() {
        val activity = Robolectric.buildActivity(PvChatActivity::class.java, chatIntent(PvChatActivity::class.java, "u2", "User two")).setup().get()
        activity.findViewById<EditText>(R.id.pvChatInput).setText("a".repeat(5000))
        activity.findViewById<View>(R.id.pvSend).performClick()

        val mine = { server.messagesOf(activity.conversationId).filter { it.get("text").asString.startsWith("a") } }
        // Waits for at least two stored messages starting with a, which are the chunks of the long
        // text.
        waitFor { activity.conversationId.isNotEmpty() && mine().size >= 2 }

        // The 5000 characters are split as 4028 plus the remaining 972, in sending order.
        assertEquals(listOf(4028, 972), mine().map { it.get("text").asString.length })
    }

    @Test
    fun messagesOfOneSecondShowInTheOrderTheyWereSent() {
        // Five messages from u2 to u1 are stored in quick succession; the last one's
        // conversationId is the chat's.
        val conversationId = (1..5).map { server.sendTextAs("u2", "u1", "part $it") }.last().get("conversationId").asString
        val activity = Robolectric.buildActivity(PvChatActivity::class.java, chatIntent(PvChatActivity::class.java, "u2", "User two").putExtra("conversationId", conversationId)).setup().get()
        // Keeps only the planted parts, in the adapter's order.
        val parts = { activity.adapter2.currentList.map { it.text }.filter { it!!.startsWith("part") } }
        waitFor { parts().size == 5 }

        // The shown order must match the sending order, part 1 through part 5.
        assertEquals((1..5).map { "part $it" }, parts())
    }

    @Test
    fun savedMessagesKeepsAStoredMessage() {
        // userId and targetId are both u1, which makes this the saved-messages chat.
        val activity = Robolectric.buildActivity(PersonalStorageChatActivity::class.java, chatIntent(PersonalStorageChatActivity::class.java, "u1", "Me")).setup().get()
        activity.findViewById<EditText>(R.id.pvChatInput).setText("note to self")
        activity.findViewById<View>(R.id.pvSend).performClick()

        waitFor { activity.adapter2.currentList.any { it.text == "note to self" } }

        val stored = server.messagesOf(activity.conversationId)
        assertTrue(stored.any { it.get("text").asString == "note to self" })
    }
}
