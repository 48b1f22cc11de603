package ir.dorravo

import android.app.Activity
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

/** I6: an in-app message fetched from the module's server is shown over the current activity and tracked. */
@RunWith(HostRunner::class)
class InAppMessageHostTest {

    @Test
    fun inAppMessageIsShownAndTracked() {
        Host.online()
        server.addInAppMessage("iam-1", "CENTER")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MetrixNotification.loadInAppMessages()
        Host.waitUntil(30) { MessageAdapter.adapter.display?.popupWindow?.isShowing == true }
        assertTrue(MessageAdapter.adapter.current!!.webView!!.url!!.endsWith("/dorravo/iam/iam-1.html"))
        // Tracking events wait 30 s after the last one before they go out.
        Host.waitUntil(45) {
            server.messages().filter { it["type"].asString == "systemEvent" && it["event"]?.asString == "inAppResponse" }
                .map { it["action"].asString }.containsAll(listOf("Delivery", "View"))
        }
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
