package ir.dorravo

import ir.dorravo.notification.component.ComponentHolder
import ir.velvania.mresalat.HostRunner
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import stubserver.PushServer

/** I8: a custom event reaches the module's server through its upstream queue. */
@RunWith(HostRunner::class)
class PushEventHostTest {

    @Test
    fun customEventReachesTheServer() {
        Host.online()
        ComponentHolder.coreComponent.eventCourier().trackCustomEvent("purchase", "Purchase", mapOf("item" to "book"))
        // Events wait 30 s after the last one before they go out.
        Host.waitUntil(45) {
            server.messages().any { it["type"].asString == "custom" && it["slug"].asString == "purchase" && it["attributes"].asJsonObject["item"].asString == "book" }
        }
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
