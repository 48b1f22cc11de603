/*
 * Exercises voice and video calls between u1 and u2 in one process with a MessengerServer. Each
 * user gets its own SocketService on a shared IO scope. The user stored in AppPreferences decides
 * which side a screen acts as, so callU2 switches to u2 only after the caller's screen has
 * started. Ringing is read from CallNotifier's notification, its actions are fired as the system
 * would fire them, and the outcome is read from the server's single call record. Teardown drains
 * the main looper, disconnects every socket and waits until the server has no subscribers left.
 */
package ir.velvania.mresalat

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import calls.CallNotifier
import com.google.gson.JsonParser
import ir.velvania.mresalat.services.SocketService
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ChatItemHost
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import stubserver.MessengerServer

/**
 * Calls between u1 (caller) and u2 (callee), both apps in this one process, each with its own socket
 * to the stand-in server; the stored token says which user acts (the call screens read it on start).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CallsTest {

    private lateinit var server: MessengerServer
    /**
     * A getter, so it always reads the application Robolectric set up for the current test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * SupervisorJob keeps one failing socket coroutine from cancelling the others; cancel in stop
     * ends them all.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val sockets = mutableListOf<SocketService>()

    /** The host's network: always reachable. */
    private val network = object : ChatItemHost {
        override fun startMonitoring() {}
        override fun getReplyTarget(): StateFlow<Boolean> = MutableStateFlow(true)
        override fun canReply() = true
        override fun onReplyCancelled() {}
    }

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(app)
        // Granted so the call screens start without a prompt; one test denies CAMERA again
        // afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Registered before any call so an incoming call posts its notification; it is
        // unregistered in stop.
        CallNotifier.register(app)
        // The caller side acts first in every test.
        loginAs("u1")
    }

    @After
    fun stop() {
        // The socket events' LiveData goes back to "not" 300 ms after each event; let that happen
        // so the next test's screens don't get this test's last call reaction.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        CallNotifier.unregister(app)
        sockets.forEach { it.disconnect() }
        // Waits until the server has dropped both users' subscriptions, so the next test starts
        // with none.
        waitFor { listOf("u1", "u2").all { server.socketSubscribers(it) == 0 } }
        scope.cancel()
        server.stop()
    }

    private fun loginAs(userId: String) {
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf(userId))
        AppPreferences.put(UserInfoKeys.user_id, userId)
    }

    /** This user's app socket, connected and subscribed to its channel. */
    private fun socketOf(userId: String) {
        // The bearer token and user id go to the socket directly, apart from whoever
        // AppPreferences says is signed in.
        sockets += SocketService(app, network, scope, "Bearer " + server.tokenOf(userId), userId)
        waitFor { server.socketSubscribers(userId) > 0 }
    }

    /**
     * Polls for up to 15 s, stepping the main looper 50 ms at a time and sleeping so socket
     * threads run. On timeout it returns anyway, leaving the following assertion to fail, and it
     * always idles the looper once more.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null once the call notification is cancelled, which is how the tests see the ringing stop.
     */
    private fun ringing(): Notification? =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotification(CallNotifier.NOTIFICATION_ID)

    /**
     * single throws unless the server holds exactly one call, so each test makes only one.
     */
    private fun status() = server.calls().single().get("status").asString

    /** u1 starts a voice call to u2 the way PvChatActivity's call button does; u2's phone rings. */
    private fun callU2(): CallToOtherActivity {
        val intent = Intent(app, CallToOtherActivity::class.java)
            .putExtra("userId", "u2").putExtra("userName", "User two").putExtra("callData", "")
            .putExtra("typeCall", "VOICE_CALL").putExtra("how_call", "ME")
        val caller = Robolectric.buildActivity(CallToOtherActivity::class.java, intent).setup().get()
        // Waits for both the callee's notification and the caller's call id before u2 is signed
        // in, so the caller's screen has already read u1.
        waitFor { ringing() != null && caller.callId.isNotEmpty() }
        loginAs("u2")
        return caller
    }

    private fun shown(activity: android.app.Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun videoCallFromPrivateChatSendsOfferAndRingsCallee() {
        socketOf("u2")
        val chat = Robolectric.buildActivity(
            PvChatActivity::class.java,
            Intent(app, PvChatActivity::class.java).putExtra("userId", "u2").putExtra("title", "User two")
        ).setup().get()
        chat.findViewById<View>(R.id.pvMenu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Matched by the MENU_VIDEO_CALL title, not by position.
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == PvChatActivity.MENU_VIDEO_CALL }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        // The chat only asks for the call screen, which Robolectric does not start; it is built
        // below from the same intent.
        val started = shadowOf(chat).nextStartedActivity
        assertEquals(CallToOtherActivity::class.java.name, started.component!!.className)

        Robolectric.buildActivity(CallToOtherActivity::class.java, started).setup()
        waitFor { ringing() != null }

        val call = server.calls().single()
        assertEquals("VIDEO_CALL", call.get("mode").asString)
        assertEquals("u2", call.getAsJsonArray("userIds").single().asString)
        // offer is a JSON string inside the call record, so it is parsed again; m=video in the SDP
        // description shows a video track was offered.
        val offer = JsonParser.parseString(call.get("offer").asString).asJsonObject
        assertEquals("OFFER", offer.get("type").asString)
        assertTrue(offer.get("description").asString.contains("m=video"))
        assertEquals("\u0633\u0627\u0631\u0627", ringing()!!.extras.getString(Notification.EXTRA_TITLE))
        // The text comes from the call_incoming_video resource, which shows the video mode reached
        // the callee's notification.
        assertEquals(app.getString(R.string.call_incoming_video), ringing()!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun answeringSendsAnsweredAndBothScreensShowTheCall() {
        socketOf("u1")
        socketOf("u2")
        val caller = callU2()
        // actions[1] is the answer button; its saved intent starts CallFromOutSide as the callee.
        val answer = shadowOf(ringing()!!.actions[1].actionIntent).savedIntent
        val callee = Robolectric.buildActivity(CallFromOutSide::class.java, answer).setup().get()

        // The server status and the caller's talk view are waited on together, since either can be
        // true before the other.
        waitFor { server.calls().single().get("status").asString == "ANSWERED" && shown(caller, R.id.call_during_talk_voice) }

        assertEquals("ANSWERED", status())
        assertTrue(shown(callee, R.id.callDuringTalkVoiceLayout))
        assertTrue(shown(caller, R.id.call_during_talk_voice))
        // Answering must also take the ringing notification down.
        assertNull(ringing())
    }

    @Test
    fun aVoiceCallIsMadeAndAnsweredWithoutTheCamera() {
        // CAMERA is taken back after start granted it; a voice call must still be made and
        // answered.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        socketOf("u1")
        socketOf("u2")
        val caller = callU2()
        assertNotNull(ringing())
        val callee = Robolectric.buildActivity(CallFromOutSide::class.java, shadowOf(ringing()!!.actions[1].actionIntent).savedIntent).setup().get()

        waitFor { status() == "ANSWERED" && shown(caller, R.id.call_during_talk_voice) }
        assertEquals("ANSWERED", status())
        assertTrue(shown(callee, R.id.callDuringTalkVoiceLayout))
    }

    @Test
    fun rejectingFromTheNotificationSendsRejectedAndEndsTheCall() {
        socketOf("u1")
        socketOf("u2")
        val caller = callU2()
        // actions[0] is the reject button; its PendingIntent is sent directly, not turned into an
        // activity.
        ringing()!!.actions[0].actionIntent.send()

        // The caller's screen finishes once the rejection reaches it.
        waitFor { caller.isFinishing }

        assertEquals("REJECTED", status())
        assertNull(ringing())
        assertTrue(caller.isFinishing)
    }

    @Test
    fun callerHangingUpBeforeTheAnswerStopsTheRinging() {
        socketOf("u2")
        val caller = callU2()
        // While it connects, the speaker button turns the speaker on.
        caller.findViewById<View>(R.id.swich_volume_in_starting).performClick()
        assertTrue((app.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager).isSpeakerphoneOn)
        // Hanging up while the call is still connecting must leave it CANCELED, not ENDED, and
        // stop the callee's ringing.
        caller.findViewById<View>(R.id.reject_call_in_starting).performClick()

        waitFor { ringing() == null }

        assertEquals("CANCELED", status())
        assertNull(ringing())
    }

    @Test
    fun calleeHangingUpEndsTheCallersScreen() {
        socketOf("u1")
        socketOf("u2")
        val caller = callU2()
        val callee = Robolectric.buildActivity(CallFromOutSide::class.java, shadowOf(ringing()!!.actions[1].actionIntent).savedIntent).setup().get()
        waitFor { shown(caller, R.id.call_during_talk_voice) }
        // The callee hangs up after the caller's talk view shows, which the server must record as
        // ENDED.
        callee.findViewById<View>(R.id.btnRejectInVoice).performClick()

        waitFor { caller.isFinishing }

        assertEquals("ENDED", status())
        assertTrue(callee.isFinishing && caller.isFinishing)
    }
}
