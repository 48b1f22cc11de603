package ir.velvania.mresalat.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import app.chat2.AutoDownloadJob
import app.chat2.ChatRepository
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.gson.Gson
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.models.DownloadPreference
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.ChatItemHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.MessengerServer
import java.io.File
import java.time.Duration

/** Received files downloaded by themselves: the socket's message, the stored preference, the download worker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AutoDownloadTest {

    private lateinit var server: MessengerServer
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var workManager: WorkManagerImpl

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(context)
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        MediaTestEnv.openRealm()
        workManager = MediaTestEnv.workManager(context)
    }

    @After
    fun stop() {
        scope.cancel()
        server.stop()
    }

    private fun onWifi() {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun storePreference(key: String, file: Boolean, maxValue: Int) =
        AppPreferences.put(key, Gson().toJson(DownloadPreference(video = false, file = file, image = true, voice = true, iVideo = false, maxValue = maxValue)))

    private val online = object : ChatItemHost {
        override fun startMonitoring() {}
        override fun getReplyTarget(): StateFlow<Boolean> = MutableStateFlow(true)
        override fun canReply() = true
        override fun onReplyCancelled() {}
    }

    @Test
    fun fileReceivedOverTheSocketIsDownloadedWhenWifiPreferenceAllowsFiles() {
        onWifi()
        storePreference("wifi_download", file = true, maxValue = 1)
        SocketService(context, online, scope, server.tokenOf("u1"), "u1")
        MediaTestEnv.waitFor { server.socketSubscribers("u1") > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200)) // its view model comes a second after it

        val bytes = "quarterly report".toByteArray()
        val sent = server.sendFileAs("u2", "u1", "FILE", "report.txt", bytes)
        val attachmentId = sent.getAsJsonObject("attachment").get("id").asString

        MediaTestEnv.waitFor { ChatRepository.getCachedPath(attachmentId).isNotEmpty() }

        val path = ChatRepository.getCachedPath(attachmentId)
        assertEquals(File(context.cacheDir, "$attachmentId.txt").absolutePath, path)
        assertArrayEquals(bytes, File(path).readBytes())
    }

    @Test
    fun onMobileAFileBeyondTheSizeLimitOrOfAnExcludedTypeIsNotQueued() {
        storePreference("wifi_download", file = true, maxValue = 17)
        storePreference("mobile_download", file = false, maxValue = 0)
        val pair = AppUtils.getDownloadSettings(context)
        assertEquals("mobile_download", pair.first)

        val file = page(server.sendFileAs("u2", "u1", "FILE", "a.pdf", ByteArray(10)))
        val image = page(server.sendFileAs("u2", "u1", "IMAGE", "b.jpg", ByteArray(10)))
        for (p in listOf(file, image)) {
            ChatPageViewModel2().saveChatPage(p, "u1", false)
            runBlocking { AutoDownloadJob(p, pair.second, false, context)() }
        }
        val queued = { p: ContentChatPage -> workManager.getWorkInfosForUniqueWork(p.messageId.toString()).get() }
        assertTrue(queued(file).isEmpty())
        assertTrue(queued(image).isEmpty())

        // The same image with room for it under the limit is queued.
        runBlocking { AutoDownloadJob(image, pair.second.copy(maxValue = 1), false, context)() }
        assertEquals(1, queued(image).size)
    }

    private fun page(json: com.google.gson.JsonObject): ContentChatPage = Gson().fromJson(json, ContentChatPage::class.java)
}
