package ir.dorravo

import com.google.gson.JsonParser
import ir.dorravo.analytics.messaging.Action
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.messaging.Parcel
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.internal.messaging.message.StoredMessage
import ir.dorravo.messaging.dispatch.StampedParcel
import ir.dorravo.notification.NotificationInitializer
import ir.dorravo.notification.component.ComponentHolder
import ir.velvania.mresalat.HostRunner
import okio.Buffer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stubserver.PushServer

/** I8: a custom event reaches the module's server through its upstream queue, one queued by an earlier process too. */
@RunWith(HostRunner::class)
class PushEventHostTest {

    @Test
    fun customEventReachesTheServer() {
        Host.online()
        // An event an earlier process queued and never sent stays in the module's message store.
        val store = ComponentHolder.coreComponent.messageStore()
        val earlier = Action("cart", "Cart", mapOf("item" to "pen"))
        store.preferences.edit().putString(earlier.id, store.storedMessageAdapter.toJson(StoredMessage(earlier, SendPriority.WHENEVER))).commit()
        // A new process: the system starts the module's initializer again, which restores it.
        NotificationInitializer().initialize(RuntimeEnvironment.getApplication())
        ComponentHolder.coreComponent.eventCourier().trackCustomEvent("purchase", "Purchase", mapOf("item" to "book"))
        // Events wait 30 s after the last one before they go out.
        Host.waitUntil(45) {
            server.messages().any { it["type"].asString == "custom" && it["slug"].asString == "purchase" && it["attributes"].asJsonObject["item"].asString == "book" }
        }
        Host.waitUntil { server.messages().any { it["type"].asString == "custom" && it["slug"].asString == "cart" } }
        // A parcel as ParcelPosterTask makes it carries its id in the request body the module's API writes.
        val core = ComponentHolder.coreComponent
        val parcel = StampedParcel(Parcel("p-1", "android", "android", null, null, "user-1", listOf(earlier)), core.stampRegistry().stamps)
        val body = Buffer().also { core.apiService().sendParcel(MetrixInternals.appId, parcel).request().body!!.writeTo(it) }
        val sent = JsonParser.parseString(body.readUtf8()).asJsonObject
        assertEquals("p-1", sent["id"]?.asString)
        assertEquals("cart", sent["messages"].asJsonArray[0].asJsonObject["slug"].asString)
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
