package ir.dorravo

import android.app.NotificationManager
import android.content.Intent
import ir.dorravo.notification.push.NotificationActionService
import ir.dorravo.notification.ui.PopupDialogActivity
import ir.dorravo.notification.ui.WebViewActivity
import ir.velvania.mresalat.HostRunner
import ir.velvania.mresalat.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** I4: a notification's buttons run their actions: dismiss, app, url, intent, dialog, web view. */
@RunWith(HostRunner::class)
class NotificationActionsHostTest {

    @Test
    fun eachButtonRunsItsAction() {
        Host.online()
        val actions = listOf("""{"action_type":"D"}""", """{"action_type":"A"}""", """{"action_type":"U","url":"https://example.org/a"}""",
            """{"action_type":"I","action":"android.intent.action.DIAL","uri":"tel:123"}""",
            """{"action_type":"G","title":"Asked","content":"Sure?"}""", """{"action_type":"W","url":"https://example.org/w"}""")
        val buttons = actions.mapIndexed { i, a -> """{"btn_id":"b$i","btn_content":"B$i","btn_order":$i,"btn_action":$a}""" }
        Host.push("m-2", 1, """{"track_id":"t-2","title":"Choose","content":"Buttons","buttons":[${buttons.joinToString(",")}]}""")
        val app = RuntimeEnvironment.getApplication()
        val nm = app.getSystemService(NotificationManager::class.java)
        Host.waitUntil { shadowOf(nm).allNotifications.isNotEmpty() }
        val shown = shadowOf(nm).allNotifications.single()

        // The system starts the action service with the tapped button's intent.
        val started = shown.actions.map { button ->
            Robolectric.buildService(NotificationActionService::class.java, shadowOf(button.actionIntent).savedIntent).create().startCommand(0, 1)
            var next: Intent? = null
            if (button.title != "B0") Host.waitUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
            next
        }
        assertEquals(null, started[0])
        assertEquals(SplashScreenActivity::class.java.name, started[1]!!.component!!.className)
        assertEquals(Intent.ACTION_VIEW to "https://example.org/a", started[2]!!.action to started[2]!!.dataString)
        assertEquals("android.intent.action.DIAL" to "tel:123", started[3]!!.action to started[3]!!.dataString)
        assertEquals(PopupDialogActivity::class.java.name, started[4]!!.component!!.className)
        assertEquals(WebViewActivity::class.java.name to "https://example.org/w", started[5]!!.component!!.className to started[5]!!.getStringExtra("webview_url"))
    }
}
