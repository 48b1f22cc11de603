package ir.velvania.mresalat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.MessengerServer
import ui.search.UserSearchFragment

/** User search in the explore screen's first tab (G7), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UserSearchTest {

    private lateinit var server: MessengerServer

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build()) // rows of other tests' servers
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun searchTab(): View {
        val explore = Robolectric.buildActivity(GramExplore::class.java,
            Intent(RuntimeEnvironment.getApplication(), GramExplore::class.java)).setup().get()
        var tab: UserSearchFragment? = null
        waitFor {
            tab = explore.supportFragmentManager.fragments.filterIsInstance<UserSearchFragment>().firstOrNull()
            tab?.view != null
        }
        return tab!!.requireView()
    }

    @Test
    fun searchFindsAUserAndFollowsThem() {
        val tab = searchTab()
        val list = tab.findViewById<RecyclerView>(R.id.recyclerView)
        tab.findViewById<EditText>(R.id.inputTextField).setText("Ali")
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertEquals("علی", row.findViewById<TextView>(R.id.profileFooter).text.toString())
        row.findViewById<View>(R.id.profileNegativeButton).performClick()
        waitFor { server.followsOf("u1").contains("u2") && row.findViewById<View>(R.id.profileThirdButton).visibility == View.VISIBLE }

        assertTrue(server.followsOf("u1").contains("u2"))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.profileThirdButton).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.profileNegativeButton).visibility)
    }
}
