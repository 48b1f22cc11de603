/*
 * Drives a push through the module to a shown notification and back. A listener records what the
 * app hears, a payload with two buttons is pushed, and the result is read from Robolectric's
 * NotificationManager shadow. The notification's own PendingIntents are then fired through send,
 * which replays what the system would do. The click and the delete reach the listener, and the
 * click also clears the notification.
 */
package ir.dorravo

import android.app.NotificationManager
import android.content.Intent
import ir.dorravo.notification.MetrixNotification
import ir.dorravo.notification.push.MetrixNotificationListener
import ir.dorravo.notification.push.NotificationActionService
import ir.dorravo.notification.push.NotificationButtonData
import ir.dorravo.notification.push.NotificationData
import ir.velvania.mresalat.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** I3: a show push becomes a notification with its buttons on the module's channel; click and dismiss reach the app's listener. */
@RunWith(HostRunner::class)
class NotificationHostTest {

    /** What the system does with a notification's PendingIntent: starts the action service with its intent. */
    private fun send(pending: android.app.PendingIntent) {
        // savedIntent is the Intent the PendingIntent was built with. Building the service with it
        // and calling startCommand is how the action service receives it here.
        val intent: Intent = shadowOf(pending).savedIntent
        Robolectric.buildService(NotificationActionService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun shownWithButtonsAndChannelClickAndDismissHandled() {
        Host.online()
        val heard = mutableListOf<String>()
        // Must be set before the push, or the click and dismiss could arrive with no listener to
        // record them. The entries use the notification's messageId, which the waits below expect
        // to be the track_id t-1 rather than the push id m-1.
        MetrixNotification.setNotificationListener(object : MetrixNotificationListener {
            override fun onNotificationClick(notificationData: NotificationData) { heard += "click " + notificationData.messageId }
            override fun onNotificationButtonClick(buttonData: NotificationButtonData, notificationData: NotificationData) { heard += "button" }
            override fun onNotificationDismiss(notificationData: NotificationData) { heard += "dismiss " + notificationData.messageId }
        })
        Host.push("m-1", 1, """{"track_id":"t-1","title":"Hello","content":"A push",
            "buttons":[{"btn_id":"b1","btn_content":"Open","btn_action":{"action_type":"D"}},{"btn_id":"b2","btn_content":"Later","btn_action":{"action_type":"D"}}]}""")
        val nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        Host.waitUntil { shadowOf(nm).allNotifications.isNotEmpty() }
        val shown = shadowOf(nm).allNotifications.single()
        assertEquals("Hello", shadowOf(shown).contentTitle.toString())
        // Buttons must keep the order they have in the payload.
        assertEquals(listOf("Open", "Later"), shown.actions.map { it.title.toString() })
        assertEquals("__metrix_notif_channel_id", shown.channelId)
        assertEquals("__metrix_notif_channel_id", nm.getNotificationChannel(shown.channelId).id)

        send(shown.contentIntent)
        Host.waitUntil { "click t-1" in heard }
        // The click removes the notification, so the delete intent is sent after it is gone, and
        // the listener must still hear it.
        Host.waitUntil { shadowOf(nm).allNotifications.isEmpty() }
        send(shown.deleteIntent)
        Host.waitUntil { "dismiss t-1" in heard }
    }
}
