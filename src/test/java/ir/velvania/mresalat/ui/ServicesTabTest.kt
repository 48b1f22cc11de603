/*
 * Starts MainActivity against a local MessengerServer and checks its services tab.
 * ServicesFragment is taken as the nav host's first child, and the catalogue list as the
 * ServicesMenuFragment in its container. The test taps the first service of the first group. That
 * container must then hold a WebPageFragment whose url argument and loaded url both equal the
 * service's pl1Domain plus path. layOut gives each RecyclerView a fixed size, since view holders
 * exist only after a list is laid out.
 */
package ir.velvania.mresalat.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ApiConfig
import app.chat3.MresalatData
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.webview.ServicesMenuFragment
import app.webview.WebPageFragment
import ir.velvania.mresalat.MainActivity
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.utils.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.MessengerServer

/** MainActivity's services tab, its start tab: the catalogue, and a service opened in the tab's web page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServicesTabTest {

    private lateinit var server: MessengerServer

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        MyApp.realm = LocalRealm.realm
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun layOut(v: View) {
        // EXACTLY specs fix the list at 480 by 800 whatever its content asks for.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 480, 800)
    }

    @Test
    fun servicesTabShowsTheCatalogueAndOpensAServicePage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Runs the navigation and fragment transactions posted during setup, so the fragments
        // below exist.
        shadowOf(Looper.getMainLooper()).idle()
        val navHost = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        // first() takes the services fragment as the only or first child, the tab shown at start.
        val services = navHost.childFragmentManager.fragments.first() as ServicesFragment
        val menu = services.childFragmentManager.findFragmentById(R.id.fragmentContainer) as ServicesMenuFragment
        val groups = menu.requireView() as RecyclerView
        layOut(groups)

        // Only items whose shown is true count as rows; an item with false or null is left out of
        // the expected count.
        val catalogue = MresalatData.getMresalatDataFinalLive().items.filter { it.shown == true }
        assertEquals(catalogue.size, groups.adapter!!.itemCount)

        val firstRow = groups.findViewHolderForAdapterPosition(0)!!.itemView
        // The first group's row shows that group's SubTitle.
        assertEquals(catalogue[0].SubTitle, firstRow.findViewById<android.widget.TextView>(R.id.titleText).text.toString())
        val services0 = firstRow.findViewById<RecyclerView>(R.id.recenSubitem)
        // The inner list has no size, and so no view holders, until it is laid out on its own.
        layOut(services0)
        services0.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The service page replaces the menu in the same container.
        val page = services.childFragmentManager.findFragmentById(R.id.fragmentContainer) as WebPageFragment
        val first = catalogue[0].SubItem[0]
        assertEquals(first.pl1Domain + first.path, page.requireArguments().getString("url"))
        // lastLoadedUrl shows the fragment really loaded the address it was given.
        assertEquals(first.pl1Domain + first.path, shadowOf(page.webView).lastLoadedUrl)
    }
}
