/*
 * Checks the send path of chat.ChatViewModel, built directly with ServiceLocator's local store and
 * repository. Texts passed to sendTextMessage must reach the MessengerServer through the outbox.
 * Setup points ApiConfig at the server, signs in u1 and deletes the default Realm, so no outbox
 * rows remain from earlier tests.
 */
package ir.velvania.mresalat

import android.os.Looper
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import chat.ChatViewModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.MessengerServer
import java.time.Duration
import ir.velvania.mresalat.services.MediaTestEnv.waitFor

/** C3's send path: the paged chat's view model queues a text in the local outbox, and the outbox runner sends it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChatOutboxTest {

    private lateinit var server: MessengerServer

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
    }

    @After
    fun stop() {
        server.stop()
    }

    /** The view model as PvChatActivityHaybrid's factory makes it, for the chat of u1 with u2. */
    private fun chatWithU2(): Pair<String, ChatViewModel> {
        // A text from u2 first creates the conversation and supplies its id.
        val conversationId = server.sendTextAs("u2", "u1", "hi").get("conversationId").asString
        val vm = ChatViewModel(conversationId, "u2", "u1", ServiceLocator.INSTANCE.local, ServiceLocator.INSTANCE.repo, 50, 4, "", 0L)
        return conversationId to vm
    }

    @Test
    fun queuedTextIsSentByTheOutboxAndLandsOnTheServer() {
        val (conversationId, vm) = chatWithU2()
        vm.sendTextMessage("  see you soon  ", listOf("u2"))

        // The local state shows the text trimmed of its spaces and, once sent, with messageState
        // SENT.
        waitFor { vm.state.value.messages.any { it.text == "see you soon" && it.messageState == "SENT" } }

        assertTrue(server.messagesOf(conversationId).any { it.get("text").asString == "see you soon" && it.get("authorUserId").asString == "u1" })
        // After sending, the local row carries a non-blank messageId.
        assertTrue(vm.state.value.messages.first { it.text == "see you soon" }.messageId!!.isNotBlank())
    }

    @Test
    fun whitespaceOnlyTextQueuesNothing() {
        val (conversationId, vm) = chatWithU2()
        vm.sendTextMessage("   ", listOf("u2"))
        // next is queued after the blank text. By the time next reaches the server, a queued blank
        // text would have been sent as well.
        vm.sendTextMessage("next", listOf("u2"))

        waitFor { server.messagesOf(conversationId).any { it.get("text").asString == "next" } }

        val mine = server.messagesOf(conversationId).filter { it.get("authorUserId").asString == "u1" }.map { it.get("text").asString }
        assertEquals("next", mine.last())
        assertTrue(mine.none { it.isBlank() })
        // No blank row appears in the local state either.
        assertEquals(0, vm.state.value.messages.count { it.text.isNullOrBlank() })
    }
}
