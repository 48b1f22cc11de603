/*
 * Tests the group chat screen under Robolectric against a local MessengerServer. The server is
 * started on a free port for each test, and the app's preferences are pointed at it and logged in
 * as u1. Each test seeds messages or groups through the server's helpers, then builds
 * GroupChatActivity (or MainActivity first) with the intent extras the real callers put. It polls
 * with waitFor until the network results reach the UI, then asserts on both the screen and the
 * server's state. The local Realm is emptied before each test and the server is stopped after it.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.services.MediaTestEnv.waitFor
import ir.velvania.mresalat.ui.localdatabase.AvatarThumbnailUser
import ir.velvania.mresalat.ui.localdatabase.DateSchemaRealm
import ir.velvania.mresalat.ui.localdatabase.GroupMemberSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowPopupMenu
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import app.chat.media.ChatListAdapter
import app.chatlist.MessagesFragment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.MessengerServer

/** Group chat (D2), opened with the extras the chat list sends. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GroupChatActivityTest {

    /**
     * Assigned in start and used by every test to seed data and to check what the screens sent.
     */
    private lateinit var server: MessengerServer

    @Before
    fun start() {
        // Port 0 lets the server take any free port, so the URL must be read back from the server
        // on the next line.
        server = MessengerServer().start(0)
        // This has to be set before any activity is built, so that every request the screens make
        // goes to this test's server.
        ApiConfig.SERVER_URL = server.url
        // The preferences must be initialised before the put calls below write the session.
        AppPreferences.init(RuntimeEnvironment.getApplication())
        // Logs the app in as u1. Tests that act as another user overwrite both this token and the
        // user id before building their first activity.
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        // Deletes the store of a default Realm configuration so that rows saved by earlier tests,
        // which carry other servers' ids, do not show up here. MyApp.realm is then set for the
        // activities to use.
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
        MyApp.realm = ir.velvania.mresalat.ui.localdatabase.LocalRealm.realm
    }

    @After
    fun stop() {
        // Frees the port and ends the server's threads, so the next test starts a fresh server.
        server.stop()
    }

    /**
     * Long-pressing your own message selects it and the footer's delete removes it. Afterwards the
     * row is gone here, the server still keeps the message but lists u1 under deletedFor, the
     * manage footer is hidden, and a dialog confirms the deletion.
     */
    @Test
    fun deletingTheSelectedMessageDropsItHereAndForMeOnTheServer() {
        // Looks up the seeded group's id by its title.
        val groupId = server.groupIdOf("گروه دوستان")
        server.sendTextAs("u2", groupId, "first")
        // sendTextAs returns the stored message as JSON. Its conversationId is the group
        // conversation that the intent opens.
        val mine = server.sendTextAs("u1", groupId, "second")
        val conversationId = mine.get("conversationId").asString
        // In these extras userId and targetId both carry the group id, and canSendMessage true
        // lets the member write.
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupChatActivity::class.java)
            .putExtra("conversationId", conversationId).putExtra("userId", groupId).putExtra("targetId", groupId)
            .putExtra("title", "گروه دوستان").putExtra("targetType", "GROUP").putExtra("canSendMessage", true)
        // setup() runs create, start and resume, so the screen starts loading its messages here.
        val activity = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().get()
        // Both texts must be in the list before a row can be looked up and long-pressed.
        waitFor { activity.adapter2.currentList.map { it.text }.containsAll(listOf("first", "second")) }

        // The index in currentList is the adapter position that findViewHolderForAdapterPosition
        // needs. The !! on the next line fails if that row has no view holder.
        val row = activity.adapter2.currentList.indexOfFirst { it.text == "second" }
        // The long press selects the row and brings up the manage footer that holds
        // groupManageDelete.
        activity.recyclerview.findViewHolderForAdapterPosition(row)!!.itemView.performLongClick()
        activity.findViewById<View>(R.id.groupManageDelete).performClick()
        // Waits until the selected row leaves the list before the assertions run.
        waitFor { activity.adapter2.currentList.none { it.text == "second" } }

        assertEquals(listOf("first"), activity.adapter2.currentList.map { it.text })
        // single() fails if the message is missing or duplicated. The message stays on the server
        // and is only marked as deleted for u1.
        val onServer = server.messagesOf(conversationId).single { it.get("text").asString == "second" }
        assertTrue(onServer.getAsJsonArray("deletedFor").any { it.asString == "u1" })
        assertEquals(View.GONE, activity.messageManageFooter.visibility)
        // The latest dialog is the confirmation. Its text sits in the standard
        // android.R.id.message view.
        val popup = ShadowDialog.getLatestDialog()
        assertEquals("موارد انتخاب شده حذف شدند", popup.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }

    /**
     * Tapping a voice row opens a list dialog. The open entry starts activity.mediaPlayer, and the
     * share entry starts an activity whose wrapped intent carries the voice file's download URL as
     * text.
     */
    @Test
    fun aVoiceRowOffersPlayingAndSharingIt() {
        val groupId = server.groupIdOf("گروه دوستان")
        // sendFileAs uploads the bytes as an I_VOICE message. The attachment id appended to
        // DOWNLOAD_URL gives the URL that both playing and sharing use.
        val voice = server.sendFileAs("u2", groupId, "I_VOICE", "hello.m4a", "voice".toByteArray())
        val url = ApiConfig.DOWNLOAD_URL + voice.getAsJsonObject("attachment").get("id").asString
        // ShadowMediaPlayer only prepares data sources it has media info for, so the URL is
        // registered here with a 60_000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupChatActivity::class.java)
            .putExtra("conversationId", voice.get("conversationId").asString).putExtra("userId", groupId).putExtra("targetId", groupId)
            .putExtra("title", "گروه دوستان").putExtra("targetType", "GROUP").putExtra("canSendMessage", true)
        val activity = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().get()
        waitFor { activity.adapter2.currentList.any { it.messageType == "I_VOICE" } }
        // The voice row is tapped again on each call because every tap opens a fresh dialog. The
        // entry is found by its label, and single() fails if that label is absent or appears
        // twice. The entry is then clicked at that position.
        val pick = { label: String ->
            activity.recyclerview.findViewHolderForAdapterPosition(activity.adapter2.currentList.indexOfFirst { it.messageType == "I_VOICE" })!!.itemView.performClick()
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            val at = (0 until dialog.listView.adapter.count).single { dialog.listView.adapter.getItem(it) == label }
            dialog.listView.performItemClick(null, at, at.toLong())
        }

        pick(GroupChatActivity.ROW_OPEN)
        // Playback starts once preparation completes, so the test waits for isPlaying before
        // asserting it.
        waitFor { activity.mediaPlayer.isPlaying }
        assertTrue(activity.mediaPlayer.isPlaying)
        // The share entry's label is taken from PvChatActivity's constant.
        pick(PvChatActivity.ROW_SHARE)
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity on the next
        // line can still take it.
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        // The started intent wraps the share intent under EXTRA_INTENT, as a chooser does, and the
        // URL is read from that inner intent.
        val shared = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(url, shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * Sends 151 messages in all: one a little over a second older than 150 others. A first visit
     * stores both pages. A second visit must show all 151, oldest first, ordered by sortTime, with
     * the same-second messages still in the order they were sent.
     */
    @Test
    fun theOlderPageGoesAboveTheShownRowsOldestFirst() {
        val groupId = server.groupIdOf("گروه دوستان")
        val conversationId = server.sendTextAs("u2", groupId, "پیام 0").get("conversationId").asString
        Thread.sleep(1100) // the oldest message a second before the others (message times count seconds)
        // The message texts are numbered 1 to 150, following the oldest, message 0.
        repeat(150) { server.sendTextAs("u2", groupId, "پیام ${it + 1}") }
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupChatActivity::class.java)
            .putExtra("conversationId", conversationId).putExtra("userId", groupId).putExtra("targetId", groupId)
            .putExtra("title", "گروه دوستان").putExtra("targetType", "GROUP").putExtra("canSendMessage", true)
        // A first visit stores both pages; on the next, the stored first page shows and the second is added above it.
        val first = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().get()
        // The test takes currentPage reaching 1 as the sign that the first visit has fetched the
        // older page too.
        waitFor { first.currentPage == 1 }
        // A second activity on the same intent reads the rows the first visit stored.
        val activity = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().get()
        // 151 is the one early message plus the 150 sent after it.
        waitFor { activity.adapter2.currentList.size == 151 }

        assertEquals(151, activity.adapter2.currentList.size)
        // Message 0 comes first because it was sent a second before the rest, so its time is
        // strictly smaller.
        assertEquals("پیام 0", activity.adapter2.currentList.first().text)
        // sortedBy is stable, so this only checks order by sortTime. The next assertion checks the
        // order among rows with equal times.
        assertEquals(activity.adapter2.currentList.sortedBy { it.sortTime }, activity.adapter2.currentList)
        // Messages of one second keep the order they were sent in.
        assertEquals((0..150).map { "پیام $it" }, activity.adapter2.currentList.map { it.text })
    }

    /**
     * As u2, opens the group from its row in the message tab and chooses leave from the chat's
     * popup menu, then confirms. The screen finishes, the server drops u2 from the group, and the
     * row leaves the tab.
     */
    @Test
    fun aMemberLeavesFromTheChatsMenuAndTheRowLeavesTheMessageTab() {
        // The user is switched to u2 before MainActivity is built, so the tab loads u2's chats.
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u2"))
        AppPreferences.put(UserInfoKeys.user_id, "u2")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("conversation", "2")).setup().get()
        // Idling the main looper lets navigation attach the messages fragment before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        // The first child of the navigation host is cast to MessagesFragment, and currentTab()
        // gives the tab fragment whose list is read.
        val tab = ((main.supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.fragments.first() as MessagesFragment).currentTab()!!
        val recycler = tab.requireView().findViewById<RecyclerView>(ResourceIds.recyclerview)
        // The lambda reads the adapter's snapshot anew on each call, so waitFor sees rows as the
        // list refreshes.
        val titles = { (recycler.adapter as ChatListAdapter).snapshot().items.map { it.title } }
        waitFor { "گروه دوستان" in titles() }
        // With no window, the recycler has no size. Measuring and laying it out at 480 by 800
        // makes it bind rows, so a view holder exists to click.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)
        recycler.findViewHolderForAdapterPosition(titles().indexOf("گروه دوستان"))!!.itemView.performClick()
        // The activity is built from the intent that the row click started, so it gets exactly the
        // extras the chat list put.
        val activity = Robolectric.buildActivity(GroupChatActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // runCatching turns the read into a check: the test waits until reading permisions no
        // longer throws, that is until the group's data has arrived.
        waitFor { runCatching { activity.permisions }.isSuccess }

        // Opens the chat's popup menu so the leave item can be picked from it.
        activity.findViewById<View>(R.id.groupMenu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The leave item is found by its title and passed straight to the popup's click listener.
        // The confirming dialog's positive button is pressed next.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick((0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == activity.getString(StringIds.leaveGroup) })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Finishing the screen and the tab refreshing are separate outcomes, so the test waits for
        // both.
        waitFor { activity.isFinishing && "گروه دوستان" !in titles() }

        // The server's member list for the group no longer holds u2.
        assertFalse(server.groupMembers(activity.targetId).contains("u2"))
        assertTrue("گروه دوستان" !in titles())
    }

    /**
     * u1 creates a public group over plain HTTP, and u2 opens it as a non-member through
     * invite-link extras. The input footer is hidden until the join footer is tapped. The join
     * then adds u2 on the server, shows the footer, and puts the group in u2's message tab.
     */
    @Test
    fun joiningAPublicGroupFromItsGuestViewShowsTheInputBarAndTheGroupInTheMessageTab() {
        // This is a POST to the groups endpoint carrying u1's bearer token and a JSON body.
        val create = URL(server.url + "/messenger/api/groups").openConnection() as HttpURLConnection
        create.requestMethod = "POST"
        create.setRequestProperty("Authorization", "Bearer " + server.tokenOf("u1"))
        create.setRequestProperty("Content-Type", "application/json")
        create.doOutput = true
        create.outputStream.use { it.write("""{"title":"Hikers","groupType":"GROUP","groupPrivacy":"PUBLIC"}""".toByteArray()) }
        // The new conversation's id is read from data.conversationId in the response body.
        val conversationId = JsonParser.parseString(create.inputStream.use { it.readBytes().decodeToString() }).asJsonObject.getAsJsonObject("data").get("conversationId").asString
        // The group's id is looked up by the title just created.
        val groupId = server.groupIdOf("Hikers")
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u2"))
        AppPreferences.put(UserInfoKeys.user_id, "u2")
        // MainActivity is built as u2, so the titles lambda below reads u2's message tab.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("conversation", "2")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tab = ((main.supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.fragments.first() as MessagesFragment).currentTab()!!
        val titles = { (tab.requireView().findViewById<RecyclerView>(ResourceIds.recyclerview).adapter as ChatListAdapter).snapshot().items.map { it.title } }
        // Waiting for a group u2 is already in shows that the tab has loaded, while the new public
        // group is not there yet.
        waitFor { "گروه دوستان" in titles() }
        // the extras the splash sends for an invite link
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupChatActivity::class.java)
            .putExtra("conversationId", conversationId).putExtra("userId", "u2").putExtra("targetId", groupId).putExtra("title", "Hikers")
            .putExtra("targetType", "GROUP").putExtra("canSendMessage", false).putExtra("openType", "inviteLink").putExtra("isMember", false)
        // canSendMessage false and isMember false make the screen open in its guest state.
        val activity = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().get()
        // Waits until joinFooterClick can be read without throwing.
        waitFor { runCatching { activity.joinFooterClick }.isSuccess }
        // As a non-member, u2 has no input footer.
        assertEquals(View.GONE, activity.footerView.visibility)

        // Without advancing the looper's clock by a second, the tap below would fall inside the
        // debounce and be ignored.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // past the footer's tap debounce
        activity.joinFooterClick.performClick()
        // The input footer appears once the join has succeeded.
        waitFor { activity.footerView.visibility == View.VISIBLE }

        assertTrue(server.groupMembers(groupId).contains("u2"))
        assertEquals(View.VISIBLE, activity.footerView.visibility)
        // After the join, the message tab gains the group's row.
        waitFor { "Hikers" in titles() }
        assertTrue("Hikers" in titles())
    }

    /**
     * Typing text that ends in "@" opens the member picker. Tapping a member puts "@" plus the
     * member's name and a space into the input and hides the picker.
     */
    @Test
    fun typingAtOpensTheMemberPickerAndThePickedMemberIsMentioned() {
        // the host's part of MyApp.onCreate: the configuration the picker's member search opens
        MyApp.realmConfig = io.realm.kotlin.RealmConfiguration.Builder(setOf(GroupMemberSchema::class, AvatarThumbnailUser::class, DateSchemaRealm::class)).build()
        // The group and its members come from the server's seed data, looked up by title.
        val groupId = server.groupIdOf("گروه دوستان")
        val conversationId = server.sendTextAs("u2", groupId, "first").get("conversationId").asString
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupChatActivity::class.java)
            .putExtra("conversationId", conversationId).putExtra("userId", groupId).putExtra("targetId", groupId)
            .putExtra("title", "گروه دوستان").putExtra("targetType", "GROUP").putExtra("canSendMessage", true)
        // visible() also attaches the window, so the picker's list lays out child views that the
        // test can read.
        val activity = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().visible().get()
        activity.chatInput.setText("سلام @")
        // Returns an empty list while the picker's R.id.recycler does not exist yet, so waitFor
        // can poll from the start.
        val rows = { activity.findViewById<RecyclerView>(R.id.recycler)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } } ?: emptyList() }
        // Waits until a picker row with the expected member name has been laid out.
        waitFor { rows().any { it.findViewById<TextView>(ViewIds.userName).text.toString() == "علی" } }

        val ali = rows().first { it.findViewById<TextView>(ViewIds.userName).text.toString() == "علی" }
        // The click goes to the row's inner singleChatListItem view, not the row's root.
        ali.findViewById<View>(ViewIds.singleChatListItem).performClick()
        // The typed "@" is completed with the member's name followed by a single space.
        assertEquals("سلام @علی ", activity.chatInput.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.groupMentionPicker).visibility)
    }
}
