package ir.velvania.mresalat.ui.localdatabase

import android.os.Looper
import androidx.paging.LoadType
import androidx.paging.PagingConfig
import androidx.paging.PagingState
import api.service.ApiClient
import api.service.MessengerApi
import app.chat2.ChatListRemoteMediator
import app.chat2.ChatStore
import app.chat3.ApiConfig
import app.chat3.ChatKind
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import chat.ChatViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.realm.kotlin.ext.query
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ServiceLocator
import java.time.Duration
import kotlinx.coroutines.runBlocking
import model.SyncKeys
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

/**
 * The local data the chat jobs rest on, written the way the app writes it: the chat list as the
 * Messages tab loads it, messages as the socket service and the chat screens store them, and the
 * paged chat's outbox.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocalDataLayerTest {

    private lateinit var server: MessengerServer
    private val gson = Gson()
    private val db = ChatPageViewModel2()
    private val realm get() = LocalRealm.realm

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
        MyApp.realm = LocalRealm.realm
    }

    @After
    fun stop() {
        shadowOf(Looper.getMainLooper()).idle() // deliver pending LiveData posts before the looper is reset
        server.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    /** A message sent on the server, as the socket pushes it (message.send), dated [hour]:00 of a later day. */
    private fun pushed(from: String, to: String, text: String, hour: Int): ContentChatPage {
        val m = server.sendTextAs(from, to, text)
        val time = JsonObject().apply {
            listOf("year" to "2099", "month" to "1", "day" to "1", "hour" to "$hour", "minute" to "0", "second" to "0")
                .forEach { (k, v) -> addProperty(k, v) }
        }
        m.add("createdAt", time)
        m.add("updatedAt", time)
        return gson.fromJson(m, ContentChatPage::class.java)
    }

    /** What SocketService does with a message.send frame it does not hold yet. */
    private fun receive(page: ContentChatPage, own: Boolean = false) {
        assertTrue(db.saveChatPage(page, "u1", false, own))
        ChatStore.updateSortTime(page.conversationId, page.createdAt!!)
    }

    private fun listRow(conversationId: String) =
        realm.query<ChatListSchema>("conversationId == $0", conversationId).first().find()!!

    private fun rows(conversationId: String) =
        realm.query<ChatPageSchema>("conversationId == $0", conversationId).find()

    /** The Messages tab's first load of the chat list from the server. */
    @OptIn(androidx.paging.ExperimentalPagingApi::class)
    private fun loadChatList(user: String = "u1") {
        runBlocking {
            ChatListRemoteMediator(realm, ApiClient.instance.create(MessengerApi::class.java), "Bearer " + server.tokenOf(user), ChatKind.ALL, false, "")
                .load(LoadType.REFRESH, PagingState(listOf(), null, PagingConfig(20), 0))
        }
    }

    @Test
    fun pushedMessagesMoveTheirConversationUpAndCountOnlyOthersAsUnread() {
        val withU2 = server.conversationOf("u1", "u2")
        val withU3 = pushed("u3", "u1", "first", 1).conversationId
        loadChatList()
        val unreadWithU2 = listRow(withU2).unreadCount

        receive(pushed("u2", "u1", "news", 2))
        val first = ChatStore.getChatListPage(ChatKind.ALL, false, 0, 20, "").first()
        assertEquals(withU2, first.conversationId)
        assertEquals("news", first.lastMessageText)
        assertEquals(unreadWithU2 + 1, first.unreadCount)
        assertEquals(listOf(withU2), ChatStore.getChatListPage(ChatKind.PERSONAL, false, 0, 1, "").map { it.conversationId })

        // The user's own message sent from another device: first in the list, nothing unread added.
        val unreadWithU3 = listRow(withU3).unreadCount
        receive(pushed("u1", "u3", "mine", 3), own = true)
        assertEquals(withU3, ChatStore.getChatListPage(ChatKind.ALL, false, 0, 20, "").first().conversationId)
        assertEquals(unreadWithU3, listRow(withU3).unreadCount)
        assertTrue(ChatStore.getChatListPage(ChatKind.GROUP, false, 0, 20, "").none { it.conversationId == withU3 })
    }

    @Test
    fun aChatStartedWhileAwayIsStoredByTheNextLoad() {
        // u3 has one conversation, a group with no messages, which the server lists last.
        loadChatList("u3")
        val withU2 = server.sendTextAs("u2", "u3", "hello").get("conversationId").asString
        loadChatList("u3")
        assertTrue(ChatStore.getChatListPage(ChatKind.ALL, false, 0, 20, "").any { it.conversationId == withU2 })
    }

    @Test
    fun clearingOrDeletingAChatTouchesOnlyThatChat() {
        val a = pushed("u2", "u1", "one", 1)
        val b = pushed("u3", "u1", "two", 2)
        loadChatList()
        receive(a)
        receive(b)

        // The row actions after the server has cleared, then deleted, a chat.
        runBlocking { ChatStore.upsertEmpty(a.conversationId) {} }
        val cleared = listRow(a.conversationId)
        assertEquals("" to 0, cleared.lastMessageText to cleared.unreadCount)
        assertTrue(rows(a.conversationId).isEmpty())
        assertEquals(1, rows(b.conversationId).size)

        runBlocking { ChatStore.updateConversationAndCallback(b.conversationId) {} }
        val listed = ChatStore.getChatListPage(ChatKind.ALL, false, 0, 20, "").map { it.conversationId }
        assertTrue(a.conversationId in listed && b.conversationId !in listed)
        assertTrue(rows(b.conversationId).isEmpty())
    }

    @Test
    fun pagesUpsertByIdAndEditDeleteSeenTouchOnlyTheirRows() {
        val a = pushed("u2", "u1", "one", 1)
        val b = pushed("u1", "u2", "two", 2)
        val other = pushed("u3", "u1", "elsewhere", 3)
        // A chat screen stores the server's page, then the same page again with one text changed on the server.
        assertTrue(db.syncChatPageList(mutableListOf(a, b, other), false))
        assertTrue(db.syncChatPageList(mutableListOf(a.copy(text = "one, fixed"), b), false))
        assertEquals(listOf("one, fixed", "two"), rows(a.conversationId).sortedBy { it.sortTime }.map { it.text })

        // Another user's edit pushed over the socket.
        assertTrue(db.replaceTempMessage(b.messageId, b.copy(text = "two, edited")))
        assertEquals("two, edited", rows(b.conversationId).single { it.messageId == b.messageId }.text)
        assertEquals("one, fixed", rows(a.conversationId).single { it.messageId == a.messageId }.text)

        // The other side has seen the conversation: its sent messages are seen, other conversations stay.
        db.updateMessageState(a.conversationId)
        // The job posts its event after the write: wait for it too, so that it is not left pending when the test ends.
        waitFor { rows(a.conversationId).all { it.messageState == "SEEN" } && MessageSchemas.stickerSchema.value?.type == "UPDATE_MESSAGE_STATE_SEEN" }
        assertEquals("SENT", rows(other.conversationId).single().messageState)

        assertTrue(db.deleteMessage(a.messageId))
        assertEquals(listOf(b.messageId), rows(a.conversationId).map { it.messageId })
        assertEquals(1, rows(other.conversationId).size)
    }

    @Test
    fun aRefusedSendStaysFailedUntilARetrySendsIt() {
        val conversationId = server.conversationOf("u1", "u2")
        val local = ServiceLocator.INSTANCE.local
        val vm = ChatViewModel(conversationId, "u2", "u1", local, ServiceLocator.INSTANCE.repo, 50, 4, "", 0L)
        AppPreferences.put(TokenKeys.accessToken, "expired")
        vm.sendTextMessage("later", listOf("u2"))

        // The row turns FAILED just before the marker is written: wait for both.
        waitFor { local.messagesOf(conversationId).any { it.text == "later" && it.messageState == "FAILED" } &&
            AppPreferences.getValueFromPreference(SyncKeys.pendingSyncKey(conversationId)) != "0" }
        val failed = local.pendingOf(conversationId).single()
        assertTrue(failed.retryCount > 0)
        assertEquals(failed.sortTime.toString(), AppPreferences.getValueFromPreference(SyncKeys.pendingSyncKey(conversationId)))
        assertTrue(server.messagesOf(conversationId).none { it.get("text").asString == "later" })
        // The other side's newer message is seen on screen: the unsent row stays in the outbox.
        vm.onMessageSeen(ChatPageSchema().apply { messageId = "m-u2"; authorUserId = "u2"; sortTime = failed.sortTime + 1 })
        assertEquals(listOf(failed.localId), local.pendingOf(conversationId).map { it.localId })

        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        assertTrue(runBlocking { vm.retryPending(failed.sortTime) })
        val sent = local.messagesOf(conversationId).single { it.localId == failed.localId }
        assertEquals("SENT", sent.messageState)
        assertEquals(server.messagesOf(conversationId).last().get("messageId").asString, sent.messageId)
        assertTrue(local.pendingOf(conversationId).isEmpty())
        assertEquals("0", AppPreferences.getValueFromPreference(SyncKeys.pendingSyncKey(conversationId)))
    }
}
