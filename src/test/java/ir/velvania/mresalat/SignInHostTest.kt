package ir.velvania.mresalat

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.chat3.UserPrefKeys
import app.webview.WebPageFragment
import ir.velvania.mresalat.ui.ServicesFragment
import ir.velvania.mresalat.ui.SocialFragment
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.MessengerServer

/** A5 and A6: sign in through the sign-in page from the services tab, then sign out from the profile page. */
@RunWith(HostRunner::class)
class SignInHostTest {

    companion object {
        private lateinit var server: MessengerServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = MessengerServer().start(0)
            System.setProperty("mresalat.server", server.url)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** What the browser does with a page: follows it to the redirect the page answers with. */
    private fun redirectOf(pageUrl: String): String {
        // The stand-in serves plain http on this machine, its host and port in one authority.
        val conn = URL(Uri.decode(pageUrl).replaceFirst("https://", "http://")).openConnection() as HttpURLConnection
        conn.instanceFollowRedirects = false
        return conn.getHeaderField("Location").also { conn.disconnect() }
    }

    private fun navigate(webView: WebView, url: String) {
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)
    }

    @Test
    fun aNetworkErrorRightAfterTheSignInPageClosesItAndSaysSo() {
        // A5 with the server gone once the sign-in page has given its code.
        val gone = MessengerServer().start(0)
        ApiConfig.SERVER_URL = gone.url
        // Signed out, whatever the other test left.
        AppPreferences.put(TokenKeys.accessToken, "0")
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val services = (main.supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.fragments.first() as ServicesFragment
        services.loginClickLayout.performClick()
        val login = main.binding.header.loginWebView
        val redirect = redirectOf(shadowOf(login).lastLoadedUrl)
        gone.stop()
        navigate(login, redirect)
        waitFor { main.included_login_webview.visibility == View.GONE }
        assertEquals(View.GONE, main.included_login_webview.visibility)
        assertEquals("خطای شبکه! لطفاً اتصال خود را بررسی کنید.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signInFromServicesTabThenSignOutFromProfilePage() {
        ApiConfig.SERVER_URL = server.url
        // u3 holds the supervisor role.
        server.signInUserId = "u3"
        val opened = Robolectric.buildActivity(MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup()
        val main = opened.get()
        shadowOf(Looper.getMainLooper()).idle()
        val navHost = main.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        val services = navHost.childFragmentManager.fragments.first() as ServicesFragment

        // A5: the login entry opens the sign-in page; its redirect's code is traded for the tokens.
        services.loginClickLayout.performClick()
        assertTrue(!services.login && services.netCannocted)
        val login = main.binding.header.loginWebView
        navigate(login, redirectOf(shadowOf(login).lastLoadedUrl))
        // Both answers are in before the main looper's clock moves, so "login_done" and "get_role_done" come together.
        val answered = System.currentTimeMillis() + 15_000
        while ((AppPreferences.get<String>(UserInfoKeys.user_id) != "u3" || !AppPreferences.preferences.getBoolean(UserPrefKeys.canSeeSupervisorChats, false)) && System.currentTimeMillis() < answered) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // The tab shows the signed-in user.
        assertTrue(services.login)
        assertEquals(View.VISIBLE, services.notifClick.visibility)
        assertEquals(server.tokenOf("u3"), AppPreferences.get<String>(TokenKeys.accessToken))
        waitFor { server.socketSubscribers("u3") > 0 }
        assertTrue(server.socketSubscribers("u3") > 0)
        // Its roles are stored with the sign-in, so the supervisor queues and actions show without a restart.
        waitFor { AppPreferences.preferences.getBoolean(UserPrefKeys.canSeeSupervisorChats, false) }
        assertTrue(AppPreferences.preferences.getBoolean(UserPrefKeys.canSeeSupervisorChats, false))
        // What the socket brings u3 is stored (once its view model is there, a second after the socket service).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
        val forU3 = server.sendTextAs("u1", "u3", "for u3").get("messageId").asString
        waitFor { ChatPageViewModel2().getChatPageByMessageId(forU3) != null }
        assertTrue(ChatPageViewModel2().getChatPageByMessageId(forU3) != null)

        // A6: the profile page's sign-out link ends the session on this device.
        services.gotoProfileLayer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val web = (services.childFragmentManager.findFragmentById(R.id.fragmentContainer) as WebPageFragment).webView!!
        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "${server.url}/sso/logout?redirect_uri=${server.url}")
        waitFor { server.socketSubscribers("u3") == 0 }
        assertEquals("0", AppPreferences.get<String>(TokenKeys.accessToken))
        assertEquals(0, server.socketSubscribers("u3"))
        // The network goes and comes back as the app learns of it (offline, the server's name doesn't resolve either):
        // a signed-out user's socket stays closed.
        val cm = main.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork!!
        val monitor = (main.application as MyApp).networkConnectionManager
        val dropAndReturn = {
            ApiConfig.SERVER_URL = "http://offline.invalid"
            shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
            waitFor { !monitor.canReply() && server.socketSubscribers("u2") == 0 }
            assertEquals(0, server.socketSubscribers("u2"))
            ApiConfig.SERVER_URL = server.url
            shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
            waitFor { monitor.canReply() }
        }
        dropAndReturn()
        waitFor { server.socketSubscribers("u3") > 0 }
        assertEquals(0, server.socketSubscribers("u3"))

        // A5 again as another user: the socket is u2's, and u3's stored chats are gone.
        server.signInUserId = "u2"
        services.loginClickLayout.performClick()
        navigate(login, redirectOf(shadowOf(login).lastLoadedUrl))
        waitFor { server.socketSubscribers("u2") > 0 }
        assertTrue(server.socketSubscribers("u2") > 0)
        assertEquals(0, server.socketSubscribers("u3"))
        assertEquals(null, ChatPageViewModel2().getChatPageByMessageId(forU3))
        // A drop and return while signed in: u2's socket goes and comes back, u3's doesn't.
        dropAndReturn()
        waitFor { server.socketSubscribers("u2") > 0 }
        assertTrue(server.socketSubscribers("u2") > 0)
        assertEquals(0, server.socketSubscribers("u3"))

        // G1 right after sign-in, the message tab never opened: the social tab's forward sheet lists u2's chats.
        waitFor { ChatPageViewModel2().search("").isNotEmpty() }
        main.binding.bottomNav.selectedItemId = R.id.socialTab
        shadowOf(Looper.getMainLooper()).idle()
        val social = navHost.childFragmentManager.primaryNavigationFragment as SocialFragment
        val feed = social.requireView().findViewById<RecyclerView>(R.id.itemsList)
        waitFor { (feed.adapter?.itemCount ?: 0) > 0 }
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        feed.layout(0, 0, 1080, 4000)
        feed.getChildAt(0).findViewById<View>(R.id.forwardButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = social.parentFragmentManager.findFragmentByTag("GramForwardPostBottomSheet")!!
        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.forwardEmptyText).visibility)

        // A5 once u2's session has expired: opened again, the 401 signs u2 out; u2 signs in again and its socket
        // has the new token, also when the app comes back from the background.
        server.expireToken("u2")
        opened.pause().stop().destroy()
        val again = Robolectric.buildActivity(MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup()
        val servicesAgain = (again.get().supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.fragments.first() as ServicesFragment
        waitFor { AppPreferences.get<String>(TokenKeys.accessToken) == "0" && !servicesAgain.login }
        servicesAgain.loginClickLayout.performClick()
        val loginAgain = again.get().binding.header.loginWebView
        navigate(loginAgain, redirectOf(shadowOf(loginAgain).lastLoadedUrl))
        waitFor { AppPreferences.get<String>(TokenKeys.accessToken) == server.tokenOf("u2") && server.socketSubscribers("u2") > 0 }
        again.pause().stop()
        waitFor { server.socketSubscribers("u2") == 0 }
        again.start().resume()
        waitFor { server.socketSubscribers("u2") > 0 }
        assertTrue(server.socketSubscribers("u2") > 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
        val forU2 = server.sendTextAs("u1", "u2", "for u2").get("messageId").asString
        waitFor { ChatPageViewModel2().getChatPageByMessageId(forU2) != null }
        assertTrue(ChatPageViewModel2().getChatPageByMessageId(forU2) != null)
    }
}
