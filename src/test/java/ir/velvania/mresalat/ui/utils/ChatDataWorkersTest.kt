/*
 * Exercises, under Robolectric, the background jobs that fill the local Realm with a chat's
 * history, against a stub messenger server started on a free port. Each test begins signed in as
 * u1, then either opens the support chat screen or enqueues a worker directly. It then polls until
 * the stored rows or the WorkManager state settle. Message counts are read straight from
 * MyApp.realm, and the bulk load is found by its unique work name, "LoadChatData" followed by the
 * conversation id.
 */
package ir.velvania.mresalat.ui.utils

import android.content.Intent
import android.os.Looper
import androidx.work.WorkInfo
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.gson.JsonObject
import io.realm.kotlin.ext.query
import ir.velvania.mresalat.AdminSupportChatActivity
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.services.MediaTestEnv
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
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

/** B3: the bulk history load a support chat starts when its first page says more pages follow, and the catch-up worker's refusal path. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChatDataWorkersTest {

    private lateinit var server: MessengerServer

    /**
     * Runs before each test: the server URL and u1's token and id are stored first, then the
     * default Realm file is deleted before MyApp.realm is pointed at LocalRealm.realm.
     */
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
        server.stop()
    }

    /**
     * Returns quietly on timeout; the callers assert afterwards. Each round runs the main looper's
     * posts for 20 ms of its clock and sleeps 20 ms of real time, so with the default 20 s it
     * makes at most about 1000 rounds. The final idle() runs whatever the last round left posted.
     */
    private fun waitFor(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Counts distinct non-null message ids, so a duplicate row or one without an id adds nothing:
     * rows with ids a, a, b and null give 2.
     */
    private fun stored(conversationId: String) =
        MyApp.realm.query<ChatPageSchema>("conversationId == $0", conversationId).find().mapNotNull { it.messageId }.toSet().size

    /** The support chat as its list opens it; its first page is one of [messages] messages, which [sent] sees stored first. */
    private fun openSupportChat(messages: Int, sent: (List<JsonObject>) -> Unit = {}): String {
        val conversationId = server.newSupportConversation("u1", "پشتیبانی")
        repeat(messages) { server.sendTextAs("u1", conversationId, "پیام $it") }
        // The hook runs after the messages exist on the server but before the screen opens, so an
        // edit it makes to them is in place before any load reads them.
        sent(server.messagesOf(conversationId))
        // The group's id is passed as both the userId and the targetId extra.
        val groupId = server.groupIdOf("پشتیبانی")
        Robolectric.buildActivity(AdminSupportChatActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AdminSupportChatActivity::class.java)
                .putExtra("conversationId", conversationId).putExtra("userId", groupId).putExtra("targetId", groupId)
                .putExtra("title", "پشتیبانی").putExtra("targetType", "SUPPORT").putExtra("canSendMessage", true)).setup()
        return conversationId
    }

    @Test
    fun theWholeHistoryIsStoredPageByPage() {
        val workManager = MediaTestEnv.workManager(RuntimeEnvironment.getApplication())
        // the screen shows the newest page (100 messages); the worker stores the other 150, the
        // oldest too, which the server sends with no deletedForMe
        val conversationId = openSupportChat(250) { it.first().remove("deletedForMe") }
        // Re-reads the unique work on each call; singleOrNull gives null while nothing is enqueued
        // and also when more than one entry exists.
        val work = { workManager.getWorkInfosForUniqueWork("LoadChatData$conversationId").get().singleOrNull()?.state }
        waitFor { work() == WorkInfo.State.SUCCEEDED && stored(conversationId) == 250 }

        assertEquals(WorkInfo.State.SUCCEEDED, work())
        assertEquals(250, stored(conversationId))
    }

    @Test
    fun aHistoryOfOnePageStartsNoBulkLoad() {
        val workManager = MediaTestEnv.workManager(RuntimeEnvironment.getApplication())
        val conversationId = openSupportChat(40)
        waitFor { stored(conversationId) == 40 }
        // The condition is never true, so this only runs the looper for about a second after the
        // 40 rows appear, giving a late bulk load time to be enqueued before the checks.
        waitFor(1_000) { false }

        assertEquals(40, stored(conversationId))
        // No entries under the unique name means no bulk load was ever enqueued, not merely that
        // none is running now.
        assertEquals(0, workManager.getWorkInfosForUniqueWork("LoadChatData$conversationId").get().size)
    }

    @Test
    fun aRefusedTokenEndsTheSessionInsteadOfRetryingTheCatchUp() {
        val workManager = MediaTestEnv.workManager(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, "revoked")
        val request = androidx.work.OneTimeWorkRequestBuilder<LoadTimeStompChatDataWorker>()
            .setInputData(androidx.work.workDataOf("lastTimeStomp" to "0")).build()
        workManager.enqueue(request)
        val state = { workManager.getWorkInfoById(request.id).get()?.state }
        waitFor { state() == WorkInfo.State.FAILED }

        assertEquals(WorkInfo.State.FAILED, state())
        // After the refusal, both the token and the user id read back as "0".
        assertEquals("0", AppPreferences.get<String>(TokenKeys.accessToken))
        assertEquals("0", AppPreferences.get<String>(UserInfoKeys.user_id))
    }
}
