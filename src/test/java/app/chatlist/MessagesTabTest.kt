/*
 * Robolectric tests that drive MainActivity's message tab against a MessengerServer started fresh
 * for each test and compare what the screens show with what the server returns. Each test's setup
 * points ApiConfig at the server, stores u1's token and id in AppPreferences and deletes the
 * default Realm before any activity is built. Helpers open the tab through the nav host, query the
 * server over raw HTTP to derive the expected data, and find and lay out recycler views so rows
 * exist to click. The tests cover the conversation list and where its rows lead, the settings and
 * new-conversation buttons, the call history, and closing the screen while a history request is
 * still open.
 */
package app.chatlist

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import api.service.ApiClient
import app.chat.media.ChatListAdapter
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.gson.JsonParser
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.MainActivity
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.PvChatActivity
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubserver.MessengerServer
import ir.velvania.mresalat.services.MediaTestEnv.waitFor

/** MainActivity's message tab (MessagesFragment and its chat-list tabs) against the stand-in server, logged in as u1. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessagesTabTest {

    /**
     * Recreated in each start() and stopped in stop(), so no server state carries between tests.
     */
    private lateinit var server: MessengerServer

    @Before
    fun start() {
        // The listening address is read back through server.url rather than fixed here.
        server = MessengerServer().start(0)
        // Set before any activity is built, so requests the screens make go to this test's server.
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        // The same tokenOf mapping signs the requests call() makes, so the app and the test act as
        // the same user.
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build()) // rows of other tests' servers
        // Assigned after the delete above, so the app's database starts empty for this test.
        MyApp.realm = LocalRealm.realm
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Sends one request as userId and returns the response body as text; a body, when given, goes
     * out as JSON.
     */
    private fun call(method: String, path: String, userId: String, body: String? = null): String {
        val c = URL(server.url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer " + server.tokenOf(userId))
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // HttpURLConnection throws on an error status here, which fails the calling test rather
        // than returning an error body.
        return c.inputStream.use { it.readBytes().decodeToString() }
    }

    /** MainActivity as the splash screen starts it for a logged-in user. */
    private fun mainActivity(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("conversation", "2")).setup()

    /** That MainActivity on its message tab. */
    private fun openMessages(screen: ActivityController<MainActivity> = mainActivity()): Pair<MainActivity, MessagesFragment> {
        val activity = screen.get()
        // Runs pending main-thread work, such as fragment transactions, so the nav host already
        // holds its first fragment.
        shadowOf(Looper.getMainLooper()).idle()
        val navHost = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        // The cast fails the test if the nav host's first fragment is not MessagesFragment.
        return activity to navHost.childFragmentManager.fragments.first() as MessagesFragment
    }

    /** Swipes to the last tab, the call history, once its view is up. */
    private fun openCalls(messages: MessagesFragment): CallsFragment {
        val pager = messages.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(ir.velvania.mresalat.R.id.messagesPager)
        // The last index is itemCount - 1, e.g. item 3 of four tabs, chosen without a smooth
        // scroll.
        pager.setCurrentItem(pager.adapter!!.itemCount - 1, false)
        waitFor { (messages.currentTab() as? CallsFragment)?.isResumed == true }
        return messages.currentTab() as CallsFragment
    }

    /**
     * Depth-first search that returns the first RecyclerView in the tree, or null when there is
     * none.
     */
    private fun recyclerOf(view: View): RecyclerView? =
        view as? RecyclerView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { recyclerOf(g.getChildAt(it)) } }

    private fun tapRow(recycler: RecyclerView, position: Int) {
        recycler.scrollToPosition(position)
        // The explicit 480x800 measure and layout bind the rows, so a holder exists for the
        // position; the !! below fails the test otherwise.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun chatListShowsTheServersConversationsAndARowOpensItsChat() {
        val (activity, messages) = openMessages()
        // Only page 0 with 30 items is requested, so the expectation covers at most the first 30
        // conversations.
        val expected = JsonParser.parseString(call("GET", "/messenger/api/conversations?PageNo=0&PageSize=30", "u1"))
            .asJsonObject.getAsJsonObject("conversations").getAsJsonArray("content")
            .map { it.asJsonObject.get("conversationId").asString }.toSet()

        val all = messages.currentTab() as ChatListFragment2
        val recycler = recyclerOf(all.requireView())!!
        val adapter = recycler.adapter as ChatListAdapter
        // The adapter fills asynchronously, so the test waits until its snapshot holds exactly the
        // server's ids.
        waitFor { adapter.snapshot().items.map { it.conversationId }.toSet() == expected }
        val rows = adapter.snapshot().items
        assertEquals(expected, rows.map { it.conversationId }.toSet())

        // A personal row opens the private chat, a group row the group chat, each on its conversation.
        val pv = rows.indexOfFirst { it.targetType == "PERSONAL" }
        // If no row is PERSONAL, pv is -1 and tapRow fails.
        tapRow(recycler, pv)
        // nextStartedActivity removes the intent it returns, so the group tap below reads its own
        // intent.
        val pvIntent = shadowOf(activity).nextStartedActivity
        assertEquals(PvChatActivity::class.java.name, pvIntent.component!!.className)
        assertEquals(rows[pv].conversationId, pvIntent.getStringExtra("conversationId"))

        val group = rows.indexOfFirst { it.targetType == "GROUP" }
        tapRow(recycler, group)
        val groupIntent = shadowOf(activity).nextStartedActivity
        assertEquals(GroupChatActivity::class.java.name, groupIntent.component!!.className)
        assertEquals(rows[group].conversationId, groupIntent.getStringExtra("conversationId"))
    }

    @Test
    fun theTabsButtonsOpenTheSettingsMenuAndTheContacts() {
        val (activity, messages) = openMessages()
        messages.requireView().findViewById<View>(ir.velvania.mresalat.R.id.messagesSettings).performClick()
        assertEquals(ir.velvania.mresalat.SettingMenuActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        messages.requireView().findViewById<View>(ir.velvania.mresalat.R.id.messagesNewConversation).performClick()
        assertEquals(ir.velvania.mresalat.NewConversation::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun callsTabListsTheServersCalls() {
        // u2 calls u1 before the screen opens, so u1's history holds exactly that one call.
        call("POST", "/messenger/api/calls", "u2", """{"userIds":["u1"],"mode":"VOICE_CALL","extra":""}""")
        val (_, messages) = openMessages()
        val calls = openCalls(messages)
        val recycler = recyclerOf(calls.requireView())!!
        waitFor { (recycler.adapter?.itemCount ?: 0) > 0 }

        assertEquals(1, recycler.adapter!!.itemCount)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)
        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        // The date field of the row carries the label the app shows for a VOICE_CALL.
        assertEquals("تماس صوتی", row.findViewById<android.widget.TextView>(ir.velvania.mresalat.R.id.messageSendDate).text.toString())
    }

    @Test
    fun leavingTheCallsTabBeforeTheServerAnswersDoesNotCrash() {
        call("POST", "/messenger/api/calls", "u2", """{"userIds":["u1"],"mode":"VOICE_CALL","extra":""}""")
        val screen = mainActivity()
        val (_, messages) = openMessages(screen)
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        // The previous handler is kept and restored in finally, so other tests keep normal crash
        // handling.
        val before = main.uncaughtExceptionHandler
        // Exceptions thrown on the main thread are collected here instead of ending the test, so
        // they can be checked at the end.
        main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // The server answers no request while it is held: the screen closes with the history request open.
            synchronized(server) {
                openCalls(messages)
                // The activity is destroyed while the lock is held, so the history request is
                // still open when the screen goes.
                screen.pause().stop().destroy()
            }
            // Then the answer arrives (or the request was dropped with the screen).
            val http = ApiClient.getInstance().callFactory() as okhttp3.OkHttpClient
            // The wait ends once OkHttp has no running history call, whether it got its answer or
            // was cancelled.
            waitFor { http.dispatcher.runningCalls().none { it.request().url.encodedPath.endsWith("/calls/history") } }
        } finally {
            main.uncaughtExceptionHandler = before
        }
        // Comparing with an empty list makes a failure print every collected crash.
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
