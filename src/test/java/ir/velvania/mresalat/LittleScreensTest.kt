/*
 * Drives two screens with little logic in Robolectric and checks what their buttons change. The
 * invite screen's search icon is clicked twice to show that it toggles between the header title
 * and the search field. FirstFragment and SecondFragment are hosted in a NavHostFragment under a
 * hand-built two-destination graph, and each one's button must navigate to the other. The main
 * looper is idled after every step so fragment transactions finish before anything is read.
 */
package ir.velvania.mresalat

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavAction
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * F3, the screens with little logic. Nothing in the app starts any of them (no intent, no nav
 * graph); the activities are declared in the manifest. ChatProfile, UserInfoActivity,
 * NewHamresanResana, CreateNewChat and gram_highlight_send only inflate their layouts, so they
 * have no test here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LittleScreensTest {

    @Test
    fun inviteScreenSearchIconSwitchesTitleAndSearchField() {
        // setup() takes the activity through create, start and resume, so its layout is inflated
        // and its click listeners are set before the views are looked up.
        val activity = Robolectric.buildActivity(GroupInvireUserActivity::class.java).setup().get()
        val title = activity.findViewById<TextView>(R.id.searchHeaderTitle)
        val search = activity.findViewById<View>(R.id.mainLayoutSearch)
        assertEquals(activity.getString(R.string.groupInviteUserTitle), title.text.toString())

        // The first click hides the title and shows the search field; the second click must
        // reverse both, so the icon works as a toggle and not as a one-way switch.
        activity.findViewById<View>(R.id.iconSearch).performClick()
        assertEquals(View.GONE, title.visibility)
        assertEquals(View.VISIBLE, search.visibility)
        activity.findViewById<View>(R.id.iconSearch).performClick()
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals(View.GONE, search.visibility)
    }

    @Test
    fun firstAndSecondFragmentButtonsTakeTheirActions() {
        // no graph in the app holds them: a graph with just their two actions, built as MainActivity builds its own
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the host at once, so its navController exists on the next line;
        // making it the primary navigation fragment routes back handling to it.
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        val nav = host.navController
        val fragments = nav.navigatorProvider.getNavigator(FragmentNavigator::class.java)
        val graph = NavGraph(nav.navigatorProvider.getNavigator(NavGraphNavigator::class.java))
        // Destination 1 is FirstFragment, whose action_first_next leads to 2. Destination 2 is
        // SecondFragment, whose secondNavAction leads back to 1. The ids 1 and 2 live only inside
        // this graph.
        graph.addDestination(fragments.createDestination().apply { id = 1; setClassName(FirstFragment::class.java.name); putAction(R.id.action_first_next, NavAction(2)) })
        graph.addDestination(fragments.createDestination().apply { id = 2; setClassName(SecondFragment::class.java.name); putAction(R.id.secondNavAction, NavAction(1)) })
        // Assigning the graph navigates to the start destination, so FirstFragment is showing once
        // the looper is idled.
        graph.setStartDestination(1)
        nav.graph = graph
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(R.id.resIdPanelButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The screen now shown is read as the host's primaryNavigationFragment, which
        // FragmentNavigator sets to the fragment it last navigated to.
        assertEquals(SecondFragment::class.java, host.childFragmentManager.primaryNavigationFragment!!.javaClass)
        activity.findViewById<View>(R.id.secondButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(FirstFragment::class.java, host.childFragmentManager.primaryNavigationFragment!!.javaClass)
    }
}
