package ir.dorravo

import ir.dorravo.notification.messaging.fcm.MetrixMessagingService
import ir.velvania.mresalat.HostRunner
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubserver.PushServer

/** I1, I7: the module starts with the app; a new push token is registered with its server; a config update is stored. */
@RunWith(HostRunner::class)
class PushTokenHostTest {

    @Test
    fun newTokenIsRegisteredAndConfigUpdateStored() {
        Host.online()
        // The push service hands a new token to the app's messaging service.
        Robolectric.buildService(MetrixMessagingService::class.java).create().get().onNewToken("token-7")
        Host.waitUntil { "token-7" in server.tokens() }
        Host.push("c-1", 61, """{"update":{"notif_backoff_delay":"5000"},"remove":[]}""")
        val config = RuntimeEnvironment.getApplication().getSharedPreferences("notification_config_store", 0)
        Host.waitUntil { config.getString("notif_backoff_delay", null) == "5000" }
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
