/*
 * Runs MainActivity against a local stub server and checks the message tab end to end. It covers
 * row clicks and long-press actions, search, and the supervisor queue tabs that follow socket
 * events. Each test signs in by writing a server-issued token and user flags into AppPreferences,
 * then opens the activity and finds the current tab's RecyclerView. Server state is read with
 * plain HTTP GETs carrying the user's bearer token, and every asynchronous change is awaited with
 * waitFor before it is asserted. The default Realm is deleted before and after each test, so rows
 * from one test cannot appear in the next.
 */
package app.chatlist

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import api.service.ApiClient
import api.service.MessengerApi
import app.chat.media.ChatListAdapter
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.chat3.UserPrefKeys
import com.google.gson.JsonParser
import ir.velvania.mresalat.AdminSupportChatActivity
import ir.velvania.mresalat.ConversationInfoActivity
import ir.velvania.mresalat.MainActivity
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.PersonalStorageChatActivity
import ir.velvania.mresalat.PvChatActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.services.SocketService
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ChatItemHost
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowPopupMenu
import stubserver.MessengerServer
import ir.velvania.mresalat.services.MediaTestEnv.waitFor

/** B1: the chat list's row actions, its search and the supervisor queues, in MainActivity's message tab. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChatListActionsTest {

    private lateinit var server: MessengerServer
    /**
     * The SupervisorJob keeps one failed socket coroutine from cancelling the others. The scope is
     * cancelled in stop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Only the supervisor test opens a socket. Otherwise this stays null and stop skips the
     * disconnect.
     */
    private var socket: SocketService? = null

    @Before
    fun start() {
        // Port 0 lets the system pick a free port. The resulting URL goes into ApiConfig, so every
        // app request reaches the stub.
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        // The local cache starts empty, and MyApp then uses LocalRealm's instance.
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
        MyApp.realm = LocalRealm.realm
    }

    @After
    fun stop() {
        socket?.disconnect()
        // Waits for the server to drop u3's socket before stopping. With no socket opened the
        // count is already zero and the wait ends at once.
        waitFor { server.socketSubscribers("u3") == 0 }
        scope.cancel()
        server.stop()
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
    }

    private fun signIn(userId: String, supervisor: Boolean = false) {
        // These three values are what the app reads to know who is signed in and whether
        // supervisor chats are allowed.
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf(userId))
        AppPreferences.put(UserInfoKeys.user_id, userId)
        AppPreferences.put(UserPrefKeys.canSeeSupervisorChats, supervisor)
    }

    /**
     * Reads the server directly, not through the app's client, so assertions see the server's
     * state rather than the app's cache.
     */
    private fun get(path: String, userId: String) = JsonParser.parseString(
        (URL(server.url + path).openConnection() as HttpURLConnection).apply {
            setRequestProperty("Authorization", "Bearer " + server.tokenOf(userId))
        }.inputStream.use { it.readBytes().decodeToString() }).asJsonObject

    /**
     * Null when the conversation is not among the user's first 100 conversations, which is how
     * deletion is detected below.
     */
    private fun serverRow(conversationId: String, userId: String) =
        get("/messenger/api/conversations?PageNo=0&PageSize=100", userId).getAsJsonObject("conversations")
            .getAsJsonArray("content").map { it.asJsonObject }.firstOrNull { it.get("conversationId").asString == conversationId }

    private fun openMessages(): Pair<MainActivity, MessagesFragment> {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("conversation", "2")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Idling the main looper lets the navigation host attach its start fragment before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val navHost = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        return activity to navHost.childFragmentManager.fragments.first() as MessagesFragment
    }

    private fun listOf(messages: MessagesFragment): RecyclerView {
        // A depth-first search of the tab's view tree for the first RecyclerView. It yields null
        // when there is none, and the !! below then fails.
        fun find(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        waitFor { messages.currentTab()?.view != null }
        return find(messages.currentTab()!!.requireView())!!
    }

    /**
     * Ids come from the adapter's snapshot, so they show what the list holds, not what is laid
     * out.
     */
    private fun ids(recycler: RecyclerView) = (recycler.adapter as ChatListAdapter).snapshot().items.map { it.conversationId }

    /** The conversation's row, laid out on screen. */
    private fun rowOf(recycler: RecyclerView, conversationId: String): View {
        var row: RecyclerView.ViewHolder? = null
        // Retries until the row is bound. Each attempt scrolls to the id's position and lays the
        // list out at 480×800. A position of -1, meaning the row is not loaded yet, just tries
        // again.
        waitFor {
            val position = ids(recycler).indexOf(conversationId)
            if (position >= 0) recycler.scrollToPosition(position)
            recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            recycler.layout(0, 0, 480, 800)
            row = if (position >= 0) recycler.findViewHolderForAdapterPosition(position) else null
            row != null
        }
        // The error lists the ids that were loaded, to show why the row was missing.
        return checkNotNull(row) { "no row for $conversationId among ${ids(recycler)}" }.itemView.findViewById(ResourceIds.singleChatListItem)
    }

    /** Long-presses the conversation's row and picks the action with this title. */
    private fun act(recycler: RecyclerView, conversationId: String, title: String) {
        rowOf(recycler, conversationId).performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // first throws if no item has this exact title. The chosen item's listener is then invoked
        // through the shadow.
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == title }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    @Test
    fun rowActionsOpenInfoAndMuteBlockAndDeleteOnTheServer() {
        signIn("u1")
        // u1 writing to itself creates the saved-messages conversation. u2 writing to u1 creates a
        // private chat with an unread message for u1.
        server.sendTextAs("u1", "u1", "یادداشت")
        server.sendTextAs("u2", "u1", "خوانده شود")
        val (activity, messages) = openMessages()
        val recycler = listOf(messages)
        val chat = server.conversationOf("u1", "u2")
        val saved = server.conversationOf("u1", "u1")
        // Both rows must be loaded before any row is touched.
        waitFor { chat in ids(recycler) && saved in ids(recycler) }

        // The saved-messages row opens the personal storage, not a private chat.
        rowOf(recycler, saved).performClick()
        val storage = shadowOf(activity).nextStartedActivity
        // The storage screen receives the conversation id and the tag "MYSELF".
        assertEquals(saved to "MYSELF", storage.getStringExtra("conversationId") to storage.getStringExtra("sepehrTag"))
        assertEquals(PersonalStorageChatActivity::class.java.name, storage.component!!.className)

        // A10: the chat read, its row shows no unread badge on the tab.
        val badge = { rowOf(recycler, chat).findViewById<View>(R.id.unreadNumber).visibility }
        assertEquals(View.VISIBLE, badge())
        rowOf(recycler, chat).performClick()
        // Opening the chat screen from the intent the row started marks the chat read. The badge
        // then hides without the list being reopened.
        Robolectric.buildActivity(PvChatActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        waitFor { badge() == View.GONE }
        assertEquals(View.GONE, badge())

        // This title opens ConversationInfoActivity for the private chat.
        act(recycler, chat, "اطلاعات گفتگو")
        val info = shadowOf(activity).nextStartedActivity
        assertEquals("ir.velvania.mresalat.ConversationInfoActivity", info.component!!.className)
        assertEquals(chat, info.getStringExtra("conversationId"))
        // It is the peer's info: the screen shows u2's user name.
        val infoScreen = Robolectric.buildActivity(ConversationInfoActivity::class.java, info).setup().get()
        // The screen shows u2's name even though u1 is signed in.
        assertEquals("@u2", infoScreen.binding.usernameRow.usernameText.text.toString())
        // A group's row offers no info: that screen is a person's.
        rowOf(recycler, (recycler.adapter as ChatListAdapter).snapshot().items.first { it.targetType == "GROUP" }.conversationId).performLongClick()
        val groupMenu = ShadowPopupMenu.getLatestPopupMenu().menu
        assertTrue((0 until groupMenu.size()).none { groupMenu.getItem(it).title == "اطلاعات گفتگو" })

        act(recycler, chat, "سکوت")
        // Muting is checked on the server's row for u1, not in local state.
        waitFor { serverRow(chat, "u1")?.get("isMuted")?.asBoolean == true }
        assertEquals(true, serverRow(chat, "u1")!!.get("isMuted").asBoolean)

        act(recycler, chat, "مسدود کردن")
        // The block is checked from u2's side: u2's message page reports it.
        val blocked = { get("/messenger/api/messages/$chat?PageNo=0&PageSize=1", "u2").get("blocked").asBoolean }
        waitFor { blocked() }
        assertTrue(blocked())

        // The row shows the cleared history at once (the search leaves it alone on the tab).
        activity.findViewById<EditText>(R.id.messagesSearch).setText((recycler.adapter as ChatListAdapter).snapshot().items.first { it.conversationId == chat }.title)
        waitFor { ids(recycler) == listOf(chat) }
        act(recycler, chat, "پاک کردن تاریخچه")
        val shownRow = { rowOf(recycler, chat).findViewById<TextView>(R.id.lastMessage).text.toString() }
        // The row shows the cleared-history notice without a reload.
        waitFor { shownRow() == "تاریخچه گفتگو پاکسازی شد!" }
        assertEquals("تاریخچه گفتگو پاکسازی شد!", shownRow())
        // Clearing the search restores the full list before the delete step.
        activity.findViewById<EditText>(R.id.messagesSearch).setText("")

        val shownText = { (recycler.adapter as ChatListAdapter).snapshot().items.first { it.conversationId == chat }.lastMessageText }
        // The text is non-empty first, so finding it empty later proves the delete emptied it.
        assertTrue(shownText().isNotEmpty())
        act(recycler, chat, "حذف گفتگو")
        // Waits for both the server and the tab, since either may lag behind the other.
        waitFor { serverRow(chat, "u1") == null && shownText().isEmpty() }
        assertEquals(null, serverRow(chat, "u1"))
        // Deleting removes the conversation for u1 only; u2 still has it on the server.
        assertEquals(true, serverRow(chat, "u2") != null)
        // The tab shows the emptied row at once.
        assertEquals("", shownText())
    }

    @Test
    fun searchNarrowsTheListAndTheSupervisorQueueFollowsTheSocket() {
        // This message exists before u3 signs in, so its conversation must come from the initial
        // load.
        server.sendTextAs("u1", "u3", "سلام پشتیبان")
        signIn("u3", supervisor = true)
        socket = SocketService(RuntimeEnvironment.getApplication(), online, scope, "Bearer " + server.tokenOf("u3"), "u3")
        // Waiting for the subscription means later socket events cannot be missed.
        waitFor { server.socketSubscribers("u3") > 0 }
        val (activity, messages) = openMessages()
        val all = listOf(messages)
        // u3 starts with two conversations.
        waitFor { ids(all).size == 2 }

        activity.findViewById<EditText>(R.id.messagesSearch).setText("دوستان")
        // Only rows whose title contains the typed text remain.
        waitFor { ids(all).size == 1 }
        assertEquals(1, ids(all).size)
        assertTrue((all.adapter as ChatListAdapter).snapshot().items.single().title!!.contains("دوستان"))

        // The supervisor queue: a new support request appears, and leaves once an advisor takes it.
        activity.findViewById<EditText>(R.id.messagesSearch).setText("")
        val pager = activity.findViewById<ViewPager2>(R.id.messagesPager)
        // The pager must hold every tab that tabsFor(true) lists.
        assertEquals(MessagesFragment.tabsFor(true).size, pager.adapter!!.itemCount)
        // The tab is found by title, so tab order can change without breaking the test. Switching
        // without smooth scroll changes the page at once.
        pager.setCurrentItem(MessagesFragment.tabsFor(true).indexOfFirst { it.title == "صف ناظر" }, false)
        val queue = listOf(messages)
        assertTrue(messages.currentTab() is ChatListFragment6)
        // The request is created while the tab is already open, so its row can only arrive through
        // the socket.
        val request = server.newSupportConversation("u1", "درخواست کمک")
        server.sendTextAs("u1", request, "کمک لازم دارم")
        waitFor { request in ids(queue) }
        assertTrue(request in ids(queue))
        rowOf(queue, request).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("ir.velvania.mresalat.AdminSupportChatActivity", opened.component!!.className)
        assertEquals(request, opened.getStringExtra("conversationId"))
        // The supervisor is not in the chat yet: it offers the join footer, not the input bar.
        val chat = Robolectric.buildActivity(AdminSupportChatActivity::class.java, opened).setup().get()
        waitFor { chat.findViewById<View>(ResourceIds.joinFooterClick) != null }
        // A join footer together with a hidden input footer means the supervisor has not joined
        // yet.
        assertEquals(View.GONE, chat.included_footer.visibility)
        waitFor { chat.adapter2.currentList.any { it.text == "کمک لازم دارم" } } // and shows the request's messages
        assertTrue(chat.adapter2.currentList.any { it.text == "کمک لازم دارم" })

        // u2 joins as an advisor through the API. The request must then leave u3's queue through a
        // socket event.
        runBlocking { ApiClient.instance.create(MessengerApi::class.java).joinSupportGroup("Bearer " + server.tokenOf("u2"), request) }
        waitFor { request !in ids(queue) }
        assertTrue(request !in ids(queue))

        // Passed to the supervisors, it opens from their tab with the input bar, and the supervisor answers.
        runBlocking { ApiClient.instance.create(MessengerApi::class.java).passSupportConversationToSupervisors("Bearer " + server.tokenOf("u2"), request) }
        // Passing the request to the supervisors moves it to the other supervisor tab, which is
        // also picked by title.
        pager.setCurrentItem(MessagesFragment.tabsFor(true).indexOfFirst { it.title == "ارجاع\u200cشده به ناظر" }, false)
        rowOf(listOf(messages), request).performClick()
        val passed = Robolectric.buildActivity(AdminSupportChatActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Opened from this tab, the input footer is visible, so the supervisor can write.
        assertEquals(View.VISIBLE, passed.included_footer.visibility)
        passed.findViewById<EditText>(R.id.groupChatInput).setText("پاسخ ناظر")
        passed.findViewById<View>(R.id.groupSend).performClick()
        // The answer is checked on the server: both the last message's text and its author, u3.
        waitFor { server.messagesOf(request).last().get("text").asString == "پاسخ ناظر" }
        assertEquals("u3", server.messagesOf(request).last().get("authorUserId").asString)
    }

    /**
     * Allows replies and does no monitoring, which is all SocketService needs from its host here.
     */
    private val online = object : ChatItemHost {
        override fun startMonitoring() {}
        override fun getReplyTarget(): StateFlow<Boolean> = MutableStateFlow(true)
        override fun canReply() = true
        override fun onReplyCancelled() {}
    }
}
