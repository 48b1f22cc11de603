package ir.velvania.mresalat.ui.utils

import android.content.Intent
import android.os.Looper
import androidx.work.WorkInfo
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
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

/** B3: the bulk history load a support chat starts when its first page says more pages follow. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoadChatDataWorkerTest {

    private lateinit var server: MessengerServer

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

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theWholeHistoryIsStoredPageByPage() {
        val workManager = MediaTestEnv.workManager(RuntimeEnvironment.getApplication())
        val conversationId = server.newSupportConversation("u1", "پشتیبانی")
        repeat(250) { server.sendTextAs("u1", conversationId, "پیام $it") }
        val stored = { MyApp.realm.query<ChatPageSchema>("conversationId == $0", conversationId).find().mapNotNull { it.messageId }.toSet().size }

        // the screen shows the newest page (100 messages); the worker stores the other 150
        val groupId = server.groupIdOf("پشتیبانی")
        Robolectric.buildActivity(AdminSupportChatActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AdminSupportChatActivity::class.java)
                .putExtra("conversationId", conversationId).putExtra("userId", groupId).putExtra("targetId", groupId)
                .putExtra("title", "پشتیبانی").putExtra("targetType", "SUPPORT").putExtra("canSendMessage", true)).setup()
        val work = { workManager.getWorkInfosForUniqueWork("LoadChatData$conversationId").get().singleOrNull()?.state }
        waitFor { work() == WorkInfo.State.SUCCEEDED && stored() == 250 }

        assertEquals(WorkInfo.State.SUCCEEDED, work())
        assertEquals(250, stored())
    }
}
