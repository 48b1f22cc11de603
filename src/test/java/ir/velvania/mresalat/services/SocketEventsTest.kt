/*
 * Runs SocketService against a local MessengerServer and checks that actions another user takes
 * through the REST API arrive as socket frames. Those frames must change this device's Realm rows,
 * the open private chat's list and the socketEvents LiveData. start points ApiConfig at the
 * server, empties the database and starts observing events. signedIn stores a user's token and id
 * and opens a socket on the shared IO scope. stop disconnects every socket and waits until the
 * server counts no subscribers before cancelling the scope and stopping the server.
 */
package ir.velvania.mresalat.services

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Observer
import api.service.ApiClient
import api.service.MessengerApi
import app.chat3.ApiConfig
import app.chat3.Audience
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import io.realm.kotlin.ext.query
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.PvChatActivity
import ir.velvania.mresalat.ui.api.postgetmodel.ChangeMemberRoleModel
import ir.velvania.mresalat.ui.api.postgetmodel.DeleteMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.EditMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.SeenPostModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ChatItemHost
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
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

/** A10: what another user does reaches this device over the socket (SocketService), as the server pushes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SocketEventsTest {

    private lateinit var server: MessengerServer
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * SupervisorJob keeps one failing socket coroutine from cancelling the others; the scope ends
     * only in stop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val sockets = mutableListOf<SocketService>()
    private val events = mutableListOf<ChatPageLiveDataModel>()
    /**
     * Kept as a field so stop removes the very observer instance start added.
     */
    private val collect = Observer<ChatPageLiveDataModel> { events += it }
    /**
     * A getter, so the API object is created on use, after start has set ApiConfig.SERVER_URL.
     */
    private val api: MessengerApi get() = ApiClient.instance.create(MessengerApi::class.java)

    /**
     * A ChatItemHost that always reports it can reply and otherwise does nothing, handed to every
     * SocketService.
     */
    private val online = object : ChatItemHost {
        override fun startMonitoring() {}
        override fun getReplyTarget(): StateFlow<Boolean> = MutableStateFlow(true)
        override fun canReply() = true
        override fun onReplyCancelled() {}
    }

    @Before
    fun start() {
        // Port 0 lets the system choose a free port; server.url carries the chosen one.
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(app)
        // Deletes the file of a default-built Realm configuration before LocalRealm.realm is read
        // and shared with MyApp.realm.
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
        MyApp.realm = LocalRealm.realm
        // Observing starts before any socket opens, so no pushed event is missed.
        MessageSchemas.socketEvents.observeForever(collect)
    }

    @After
    fun stop() {
        MessageSchemas.socketEvents.removeObserver(collect)
        sockets.forEach { it.disconnect() }
        // The scope and server are only shut down once the server has dropped both users'
        // subscriptions.
        waitFor { listOf("u1", "u2").all { server.socketSubscribers(it) == 0 } }
        scope.cancel()
        server.stop()
    }

    /**
     * Each round advances the main looper 50 ms while sleeping 10 ms of real time; on timeout it
     * returns without failing and the following assert decides.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** This user's app, signed in, with its socket subscribed (its view model comes a second after it). */
    private fun signedIn(userId: String) {
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf(userId))
        AppPreferences.put(UserInfoKeys.user_id, userId)
        // The same token is stored in AppPreferences and also given to SocketService directly, as
        // a Bearer header.
        sockets += SocketService(app, online, scope, "Bearer " + server.tokenOf(userId), userId)
        waitFor { server.socketSubscribers(userId) > 0 }
        // 1200 ms of looper time covers the one-second delay, with a margin, before the test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
    }

    private fun bearer(userId: String) = "Bearer " + server.tokenOf(userId)

    /**
     * $0 is Realm's positional argument; first().find() gives null when no row has the id, which
     * the delete check relies on.
     */
    private fun stored(messageId: String): ChatPageSchema? =
        LocalRealm.realm.query<ChatPageSchema>("messageId == $0", messageId).first().find()

    /**
     * Group events are matched with the group id in messageId, as
     * theOwnersGroupChangesReachTheMembers calls it.
     */
    private fun event(type: String, id: String) = events.any { it.type == type && it.messageId == id }

    @Test
    fun anotherUsersEditSeenAndDeleteReachTheLocalData() {
        signedIn("u1")
        // The private chat open, with the extras its list row sends: what is pushed shows there.
        val chat = Robolectric.buildActivity(PvChatActivity::class.java, Intent(app, PvChatActivity::class.java).putExtra("conversationId", server.conversationOf("u1", "u2"))
            .putExtra("userId", "u2").putExtra("targetId", "u2").putExtra("title", "User two").putExtra("targetType", "PERSONAL")).setup().get()
        // A lambda, so each wait re-reads the adapter's current list.
        val shown = { chat.adapter2.currentList.map { it.text } }
        // The wait ends once the conversation's first page, fetched from the server, is in the
        // adapter.
        waitFor { "سلام سارا" in shown() } // its first page, read from the server
        val theirs = server.sendTextAs("u2", "u1", "سلام").get("messageId").asString
        // Both messages are created on the server, not by the app, so the socket is the only path
        // by which they reach local data.
        val mine = server.sendTextAs("u1", "u2", "خوبی؟").get("messageId").asString
        waitFor { stored(theirs) != null && stored(mine) != null && "سلام" in shown() }
        assertTrue("سلام" in shown())
        // Reads the message's seenBy array on the server; it contains u1 only after the app has
        // reported the message seen.
        val seenByU1 = { server.messagesOf(server.conversationOf("u1", "u2")).single { it.get("messageId").asString == theirs }.getAsJsonArray("seenBy").any { it.asString == "u1" } }
        waitFor(seenByU1)
        assertTrue(seenByU1()) // shown in the open chat, so seen there

        runBlocking { api.editMessage(bearer("u2"), theirs, EditMessagePostModel("سلام دوباره", "PERSONAL")) }
        waitFor { stored(theirs)?.text == "سلام دوباره" && "سلام دوباره" in shown() }
        assertEquals("سلام دوباره", stored(theirs)!!.text)
        assertTrue("سلام دوباره" in shown())

        runBlocking { api.markSeenPersonal(bearer("u2"), SeenPostModel("", server.conversationOf("u1", "u2"), "PERSONAL")) }
        // After u2 marks the conversation seen, u1's own message must turn SEEN in its local row.
        waitFor { stored(mine)?.messageState == "SEEN" }
        assertEquals("SEEN", stored(mine)!!.messageState)

        runBlocking { api.deleteMessages(bearer("u2"), DeleteMessagePostModel(Audience.FOR_ALL, listOf(theirs), "PERSONAL")) }
        waitFor { event("DELETE_MESSAGE_SOCKET", theirs) && "سلام دوباره" !in shown() }
        assertTrue(event("DELETE_MESSAGE_SOCKET", theirs))
        // The row is removed rather than flagged, so stored returns null.
        assertEquals(null, stored(theirs))
        assertTrue("سلام دوباره" !in shown())
    }

    @Test
    fun theOwnersGroupChangesReachTheMembers() {
        signedIn("u2")
        // The group is found by its title in the server's data; u1 changes it and u2, whose socket
        // is open, must receive each change.
        val groupId = server.groupIdOf("گروه دوستان")

        runBlocking { api.changeMemberRole(bearer("u1"), ChangeMemberRoleModel(groupId, "u2", "ADMIN")) }
        waitFor { event("GROUP_CHANGE_ROLE", groupId) }
        assertTrue(event("GROUP_CHANGE_ROLE", groupId))

        // The group edit is sent with HttpURLConnection and a hand-written JSON body rather than
        // through MessengerApi.
        val edit = URL(server.url + "/messenger/api/groups").openConnection() as HttpURLConnection
        edit.requestMethod = "PUT"
        edit.setRequestProperty("Authorization", bearer("u1"))
        edit.setRequestProperty("Content-Type", "application/json")
        edit.doOutput = true
        edit.outputStream.use { it.write("""{"groupId":"$groupId","title":"دوستان"}""".toByteArray()) }
        // Reading responseCode sends the request; 200 shows the server took the edit before the
        // wait for its socket event begins.
        assertEquals(200, edit.responseCode)
        waitFor { event("GROUP_EDIT", groupId) }
        assertTrue(event("GROUP_EDIT", groupId))
    }
}
