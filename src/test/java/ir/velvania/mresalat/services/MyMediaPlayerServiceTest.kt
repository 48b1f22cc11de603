/*
 * Checks that the voice player service moves between a chat's voice messages when its foreground
 * notification's buttons are tapped. start stores three voice rows by u2 in a fresh Realm and
 * registers each file with ShadowMediaPlayer. The test then starts the service on the middle voice
 * and records every PlayingVoiceLiveDataModel state the LiveData posts. It replays each
 * notification action's saved intent into onStartCommand and compares the state and messageId that
 * follow.
 */
package ir.velvania.mresalat.services

import android.app.Notification
import android.content.Intent
import android.net.Uri
import app.chat3.PlayerAction
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.localdatabase.PlayingVoiceLiveDataModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The voice player service driven from its own notification's buttons, moving through a chat's voices. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MyMediaPlayerServiceTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        AppPreferences.init(context)
        // The signed-in user is u1, while every voice is authored by u2.
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        MediaTestEnv.openRealm()
        // Three downloaded voices of one chat, oldest first; the player knows each file's length.
        MyApp.realm.writeBlocking {
            for (i in 1..3) {
                val file = File(context.cacheDir, "v$i.m4a").apply { writeBytes(ByteArray(8)) }
                // The bytes written matter little: ShadowMediaPlayer reports the registered
                // MediaInfo for this data source, a 4000 ms duration with no preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file)), ShadowMediaPlayer.MediaInfo(4000, 0))
                copyToRealm(ChatPageSchema().apply {
                    messageId = "v$i"; conversationId = "c1"; messageType = "I_VOICE"; authorUserId = "u2"
                    // sortTime 1000, 2000 and 3000 order the voices v1, v2, v3; the test expects
                    // the buttons to follow that order, so from v2 one button reaches v3 and the
                    // other reaches v2 again from v3.
                    authorUsername = "User two"; localUrl = file.absolutePath; sortTime = i * 1000L
                })
            }
        }
    }

    /**
     * The START_FOREGROUND intent for voice [id]. Its url is built from the same cacheDir path
     * registered in start, so the shadow player finds the 4000 ms length for it.
     */
    private fun play(id: String) = Intent(context, MyMediaPlayerService::class.java)
        .setAction("com.example.musicplayer.action.START_FOREGROUND")
        .putExtra("url", File(context.cacheDir, "$id.m4a").absolutePath).putExtra("messageId", id)
        .putExtra("conversationId", "c1").putExtra("authorUserId", "u2").putExtra("authorUsername", "User two")

    /** Taps the notification button titled [title] and hands the service what that starts. */
    private fun tap(service: MyMediaPlayerService, title: String) {
        // The buttons are read from the notification last passed to startForeground.
        val notification: Notification = shadowOf(service).lastForegroundNotification
        val action = notification.actions.first { it.title == title }
        // The PendingIntent is not sent; its saved intent goes straight to onStartCommand with a
        // new startId.
        service.onStartCommand(shadowOf(action.actionIntent).savedIntent, 0, 2)
        // With done already true, this only idles the main looper once, running what the command
        // posted.
        MediaTestEnv.waitFor { true }
        // Robolectric only records a startService call, so any start the command made is handed to
        // the same instance here and its second step runs as well.
        shadowOf(context).nextStartedService?.let { service.onStartCommand(it, 0, 3) }
        MediaTestEnv.waitFor { true }
    }

    @Test
    fun notificationButtonsMoveToTheNextAndPreviousVoice() {
        val states = mutableListOf<PlayingVoiceLiveDataModel>()
        // observeForever needs no lifecycle, so every posted state is appended in order; later
        // checks read states.last() or the states after a recorded size.
        MessageSchemas.getPlayingVoiceLiveData().observeForever { states.add(it) }
        // Only create() is run; commands reach the service through direct onStartCommand calls.
        val player = Robolectric.buildService(MyMediaPlayerService::class.java).create()
        val service = player.get()

        service.onStartCommand(play("v2"), 0, 1)
        MediaTestEnv.waitFor { states.any { it.state == PlayerAction.Playing } }
        // The middle voice of three offers both neighbours.
        val titles = shadowOf(service).lastForegroundNotification.actions.map { it.title.toString() }
        // Dropping the play and pause titles leaves the fixed buttons; v2 has a voice on each
        // side, so both neighbour buttons appear, before the exit button.
        assertEquals(listOf("قبلی", "بعدی", "خروج"), titles.filter { it != "پخش" && it != "توقف" })
        // The voice plays, so its first notification offers to pause it.
        assertEquals("توقف", titles[1])

        tap(service, "بعدی")
        MediaTestEnv.waitFor { states.last().messageId == "v3" }
        assertEquals(PlayerAction.Playing to "v3", states.last().state to states.last().messageId)

        // Pause and play act on the voice playing now.
        val playing = states.size
        tap(service, "توقف")
        MediaTestEnv.waitFor { states.drop(playing).any { it.state == PlayerAction.PAUSE } }
        assertEquals("v3", states.drop(playing).first { it.state == PlayerAction.PAUSE }.messageId)
        val paused = states.size
        // The play button is taken from the last notification posted through NotificationManager,
        // not from the last startForeground one.
        val play = shadowOf(context.getSystemService(android.app.NotificationManager::class.java)).allNotifications.last().actions.first { it.title == "پخش" }
        // Only the action's own intent is delivered here, without tap's forwarding of a service
        // start.
        service.onStartCommand(shadowOf(play.actionIntent).savedIntent, 0, 4)
        MediaTestEnv.waitFor { states.drop(paused).any { it.state == PlayerAction.Playing } }
        assertEquals("v3", states.drop(paused).first { it.state == PlayerAction.Playing }.messageId)

        tap(service, "قبلی")
        // Both the id and the Playing state are awaited, since a state for v2 may be posted before
        // playback begins.
        MediaTestEnv.waitFor { states.last().messageId == "v2" && states.last().state == PlayerAction.Playing }
        assertEquals(PlayerAction.Playing to "v2", states.last().state to states.last().messageId)
        player.destroy() // no voice plays on into the next test
    }
}
