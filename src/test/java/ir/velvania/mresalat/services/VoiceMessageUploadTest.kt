/*
 * Checks that a recorded voice reaches the server as an I_VOICE message whose attachment holds
 * exactly the recorded bytes. The first test hands a recording to the MyFinalUploadFile worker
 * with the inputs a chat gives it. The second drives the same path from the record buttons of
 * PvChatActivity and PersonalStorageChatActivity. Each test signs in u1 against a fresh local
 * MessengerServer and an empty Realm. WorkManager comes from MediaTestEnv so the enqueued work
 * runs inside the test.
 */
package ir.velvania.mresalat.services

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.workDataOf
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.gson.Gson
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AudioRecorder
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.MessengerServer
import java.io.File

/** A voice recorded in a chat goes up over tus and is sent to the other user as a voice message. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VoiceMessageUploadTest {

    private lateinit var server: MessengerServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(context)
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        MediaTestEnv.openRealm()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun recordedVoiceIsUploadedAndSentAsAVoiceMessage() {
        val recorder = AudioRecorder()
        recorder.start(context)
        // The recorder runs for real time between start and stop.
        Thread.sleep(350)
        // stop returns the recording's file name and the path it was written to.
        val (name, path) = recorder.stop()
        // Robolectric's recorder writes no file: the device's encoder output stands in here.
        val audio = ByteArray(3000) { (it % 251).toByte() }
        File(path).writeBytes(audio)

        // The chat keeps the voice as a waiting row under its temp id, then hands the file to the worker.
        MyApp.realm.writeBlocking {
            // messageId and tempId are both t1, the value passed to the worker as tepmId;
            // conversationId is u2, the same value given as conversationOrUserId.
            copyToRealm(ChatPageSchema().apply { messageId = "t1"; tempId = "t1"; conversationId = "u2"; messageType = "I_VOICE"; text = ""; messageState = "WAIT" })
        }
        // The size goes in as the string "3000", with the recorder's file name, the m4a extension
        // and the audio/mp4 type.
        val fileData = FileData(audio.size.toString(), "I_VOICE", name, "m4a", "audio/mp4")
        val work = OneTimeWorkRequestBuilder<MyFinalUploadFile>().setInputData(workDataOf(
            "url" to path, "tepmId" to "t1", "index" to "0", "fileData" to Gson().toJson(fileData),
            "conversationOrUserId" to "u2", "title" to "User two")).build()
        MediaTestEnv.workManager(context).enqueue(work)

        // A lambda, so each wait queries the server's messages again.
        val voices = { server.messagesOf(server.conversationOf("u1", "u2")).filter { it.get("messageType").asString == "I_VOICE" } }
        MediaTestEnv.waitFor { voices().isNotEmpty() }

        val sent = voices().single()
        val attachmentId = sent.getAsJsonObject("attachment").get("id").asString
        // The attachment id in the sent message leads to the stored file, which must equal the
        // 3000 bytes written.
        assertArrayEquals(audio, server.fileOf(attachmentId))
        // extra is a JSON string inside the message, so it is parsed a second time to read
        // FileData.fileName.
        assertEquals(name, Gson().fromJson(sent.get("extra").asString, com.google.gson.JsonObject::class.java).getAsJsonObject("FileData").get("fileName").asString)
    }

    @Test
    fun theRecordButtonsOfThePrivateChatAndSavedMessagesRecordAndSendAVoice() {
        // The returned manager is unused; the call registers it as the instance
        // WorkManager.getInstance gives the activities.
        MediaTestEnv.workManager(context)
        // With RECORD_AUDIO granted, the first click records instead of asking for the permission.
        org.robolectric.Shadows.shadowOf(context).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val audio = ByteArray(3000) { (it % 251).toByte() }
        val chat = org.robolectric.Robolectric.buildActivity(ir.velvania.mresalat.PvChatActivity::class.java, android.content.Intent(context, ir.velvania.mresalat.PvChatActivity::class.java)
            .putExtra("conversationId", server.conversationOf("u1", "u2")).putExtra("userId", "u2").putExtra("targetId", "u2").putExtra("title", "User two")).setup().get()
        // The first click starts recording, which the recording flag shows.
        chat.findViewById<android.view.View>(ir.velvania.mresalat.R.id.pvRecord).performClick()
        assertEquals(true, chat.recording)
        Thread.sleep(350)
        // audioData[1] is the path of the file being recorded.
        File(chat.audioRecorder.audioData[1]).writeBytes(audio) // Robolectric's recorder writes no file: the encoder's output stands in
        // The second click stops the recording and sends it.
        chat.findViewById<android.view.View>(ir.velvania.mresalat.R.id.pvRecord).performClick()

        // The saved-messages chat is opened with userId and targetId both u1.
        val saved = org.robolectric.Robolectric.buildActivity(ir.velvania.mresalat.PersonalStorageChatActivity::class.java, android.content.Intent(context, ir.velvania.mresalat.PersonalStorageChatActivity::class.java)
            .putExtra("userId", "u1").putExtra("targetId", "u1").putExtra("title", "Me")).setup().get()
        saved.findViewById<android.view.View>(ir.velvania.mresalat.R.id.pvRecord).performClick()
        Thread.sleep(350)
        File(saved.audioRecorder.audioData[1]).writeBytes(audio)
        saved.findViewById<android.view.View>(ir.velvania.mresalat.R.id.pvRecord).performClick()

        // conversationOf may return null before a conversation exists, so voices yields an empty
        // list until then; u1 with u1 is the saved-messages conversation.
        val voices = { a: String, b: String -> server.conversationOf(a, b)?.let { c -> server.messagesOf(c).filter { it.get("messageType").asString == "I_VOICE" } }.orEmpty() }
        // The wait ends only when both conversations have their voice.
        MediaTestEnv.waitFor { voices("u1", "u2").isNotEmpty() && voices("u1", "u1").isNotEmpty() }
        assertArrayEquals(audio, server.fileOf(voices("u1", "u2").single().getAsJsonObject("attachment").get("id").asString))
        assertArrayEquals(audio, server.fileOf(voices("u1", "u1").single().getAsJsonObject("attachment").get("id").asString))
    }
}
