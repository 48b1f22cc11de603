/*
 * Runs under HostRunner with one PushServer for the whole class, whose URL reaches the module
 * through the mresalat.server system property set before the test. The test adds an in-app message
 * on the server, builds an activity and asks MetrixNotification to load messages. It then waits on
 * MessageAdapter's shared display until the popup shows, waits on the server's received messages
 * for the tracking events, and finally drags the popup's layout to dismiss it.
 */
package ir.dorravo

import android.app.Activity
import android.view.MotionEvent
import ir.dorravo.notification.MetrixNotification
import ir.dorravo.notification.lifecycle.MessageAdapter
import ir.velvania.mresalat.HostRunner
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import stubserver.PushServer

/** I6: an in-app message fetched from the module's server is shown over the current activity, tracked, and dragged away as the server allows. */
@RunWith(HostRunner::class)
class InAppMessageHostTest {

    @Test
    fun inAppMessageIsShownAndTracked() {
        Host.online()
        server.addInAppMessage("iam-1", "CENTER", true)
        // A set-up activity is there for the popup to show over.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MetrixNotification.loadInAppMessages()
        Host.waitUntil(30) { MessageAdapter.adapter.display?.popupWindow?.isShowing == true }
        // The WebView must have loaded the page for this message's id.
        assertTrue(MessageAdapter.adapter.current!!.webView!!.url!!.endsWith("/dorravo/iam/iam-1.html"))
        // Tracking events wait 30 s after the last one before they go out.
        Host.waitUntil(45) {
            // Both Delivery and View must reach the server among the systemEvent messages; 45 s
            // leaves room beyond that delay.
            server.messages().filter { it["type"].asString == "systemEvent" && it["event"]?.asString == "inAppResponse" }
                .map { it["action"].asString }.containsAll(listOf("Delivery", "View"))
        }
        // The server lets this one be dragged away: a drag down past its dismiss distance takes it off the screen.
        val layout = MessageAdapter.adapter.display!!.messageLayout
        // A touch sequence of down at 0, move to 400 and up at 400 on the y axis, all stamped at
        // time 0.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)
            .forEach { (action, y) -> layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, y, 0)) }
        // popupWindow becoming null marks the dismissal.
        Host.waitUntil { MessageAdapter.adapter.display!!.popupWindow == null }
        activity.finish()
    }

    companion object {
        private val server = PushServer()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server.start(0)
            System.setProperty("mresalat.server", server.url)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
