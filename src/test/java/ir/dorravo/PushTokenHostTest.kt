package ir.dorravo

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import ir.dorravo.notification.backoffDelay
import ir.dorravo.notification.component.ComponentHolder
import ir.dorravo.notification.messaging.fcm.FcmTokenStore_Provider
import ir.dorravo.notification.messaging.fcm.MetrixMessagingService
import ir.dorravo.notification.token.TokenStatus
import ir.velvania.mresalat.HostRunner
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.PushServer

/**
 * I1, I7: the module starts with the app and fetches its config from its server; a new push token is
 * registered there once, and its registration ends synced; a config update message changes the config as the
 * module reads it.
 */
@RunWith(HostRunner::class)
class PushTokenHostTest {

    @Test
    fun configFetchedTokenRegisteredAndConfigUpdated() {
        Host.online()
        val core = ComponentHolder.coreComponent
        Host.waitUntil { core.metrixConfig().getInteger("messageCountToTriggerRequest", 10) == 3 }
        // The push service hands a new token to the app's messaging service.
        Robolectric.buildService(MetrixMessagingService::class.java).create().get().onNewToken("token-7")
        Host.waitUntil { "token-7" in server.tokens() }
        Host.waitUntil { FcmTokenStore_Provider.get().status == TokenStatus.SYNCED }
        Host.push("c-1", 61, """{"update":{"notif_backoff_delay":"5000"},"remove":[]}""")
        Host.waitUntil { core.metrixStorage().backoffDelay().toMillis() == 5000L }
        assertEquals(listOf("token-7"), server.tokens())
        // A token not yet synced is registered when a validated VPN network comes up.
        FcmTokenStore_Provider.get().saveToken("token-8")
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val vpn = ShadowNetworkCapabilities.newInstance()
        shadowOf(vpn).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(vpn).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, vpn)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!); it.onCapabilitiesChanged(cm.activeNetwork!!, vpn) }
        Host.waitUntil { server.messages().any { it["event"]?.asString == "fcmToken" && it["token"].asString == "token-8" && it["cause"].asString == "network" } }
    }

    companion object {
        private val server = PushServer()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server.start(0)
            server.putConfig("messageCountToTriggerRequest", "3")
            System.setProperty("mresalat.server", server.url)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
