/*
 * Checks that every button type of a push notification does its job. One push carries seven
 * buttons, B0 to B6, each with a different action_type. The test runs NotificationActionService
 * with each button's saved intent, the way the system does on a tap, and collects the activity
 * each one started, in button order. Finally it builds a new NotificationAppInstaller and
 * NotificationInteractionHandler over the same storage, as a restarted process would, to check
 * that the pending install and the message's stats were persisted.
 */
package ir.dorravo

import android.app.NotificationManager
import android.content.Intent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.notification.build.NotificationInteractionHandler
import ir.dorravo.notification.component.ComponentHolder
import ir.dorravo.notification.component.NotificationComponent
import ir.dorravo.notification.push.NotificationAppInstaller
import ir.dorravo.notification.push.NotificationActionService
import ir.dorravo.notification.ui.PopupDialogActivity
import ir.dorravo.notification.ui.WebViewActivity
import ir.velvania.mresalat.HostRunner
import ir.velvania.mresalat.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** I4: a notification's buttons run their actions: dismiss, app, url, intent, dialog, web view, download app. */
@RunWith(HostRunner::class)
class NotificationActionsHostTest {

    @Test
    fun eachButtonRunsItsAction() {
        Host.online()
        // The list's order fixes each action's button index, which the started list and its
        // asserts below rely on.
        val actions = listOf("""{"action_type":"D"}""", """{"action_type":"A"}""", """{"action_type":"U","url":"https://example.org/a"}""",
            """{"action_type":"I","action":"android.intent.action.DIAL","uri":"tel:123"}""",
            """{"action_type":"G","title":"Asked","content":"Sure?"}""", """{"action_type":"W","url":"https://example.org/w"}""",
            """{"action_type":"L","dl_url":"https://example.org/app.apk","package_name":"org.example.app","time_to_install":60000}""")
        // Id, label and order all come from the index, so button Bi carries actions[i].
        val buttons = actions.mapIndexed { i, a -> """{"btn_id":"b$i","btn_content":"B$i","btn_order":$i,"btn_action":$a}""" }
        // Type 1 with track_id t-2, the key the stats lookup at the end uses.
        Host.push("m-2", 1, """{"track_id":"t-2","title":"Choose","content":"Buttons","buttons":[${buttons.joinToString(",")}]}""")
        val app = RuntimeEnvironment.getApplication()
        val nm = app.getSystemService(NotificationManager::class.java)
        // Waits until the notification is posted; single() then requires exactly one.
        Host.waitUntil { shadowOf(nm).allNotifications.isNotEmpty() }
        val shown = shadowOf(nm).allNotifications.single()
        // The module's live installer, whose helpers and handler the rebuilt copy reuses.
        val installer = MetrixInternals.getComponent(NotificationComponent::class.java)!!.notificationAppInstaller

        // The system starts the action service with the tapped button's intent.
        val started = shown.actions.map { button ->
            Robolectric.buildService(NotificationActionService::class.java, shadowOf(button.actionIntent).savedIntent).create().startCommand(0, 1)
            // Stays null for buttons that start no activity.
            var next: Intent? = null
            // B0 dismisses and B6 downloads, so neither is waited on, since waiting would time
            // out. Every other button must start an activity before the next button runs, which
            // keeps started in button order.
            if (button.title !in listOf("B0", "B6")) Host.waitUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
            next
        }
        assertEquals(null, started[0])
        // The app action opens the app through SplashScreenActivity.
        assertEquals(SplashScreenActivity::class.java.name, started[1]!!.component!!.className)
        assertEquals(Intent.ACTION_VIEW to "https://example.org/a", started[2]!!.action to started[2]!!.dataString)
        assertEquals("android.intent.action.DIAL" to "tel:123", started[3]!!.action to started[3]!!.dataString)
        assertEquals(PopupDialogActivity::class.java.name, started[4]!!.component!!.className)
        assertEquals(WebViewActivity::class.java.name to "https://example.org/w", started[5]!!.component!!.className to started[5]!!.getStringExtra("webview_url"))
        // The download (B6) leaves a pending install and the message's interaction stats, which a restarted process reads back.
        Host.waitUntil { installer.pendingInstalls.isNotEmpty() }
        val core = ComponentHolder.coreComponent
        // Built fresh over the same scheduler and storage, so its pendingInstalls can only come
        // from what was persisted.
        val restarted = NotificationAppInstaller(app, installer.applicationInfoHelper, installer.interactionHandler, core.taskScheduler(), core.metrixStorage())
        // The 60000 sent in the push reads back as 60 seconds.
        assertEquals(listOf("org.example.app" to 60L), restarted.pendingInstalls.values.map { it.packageName to it.timeToInstall?.toSeconds() })
        val h = installer.interactionHandler
        // A new handler over the same storage must find a publishTime for t-2.
        assertNotNull(NotificationInteractionHandler(h.messageSender, h.settings, core.metrixStorage(), h.notificationStorage).interactionStats["t-2"]?.publishTime)
    }
}
