/*
 * Opens AdminSupportChatActivity through Robolectric against a MessengerServer, on a support
 * conversation that u1 started with one text. It checks what the conversation's user, an advisor
 * and a supervisor can do there. Each test signs a user in by writing a server token and role
 * flags to AppPreferences, which the screen reads when it starts, so signIn must come before open.
 * The screen's local Realm is emptied before each test, because ids restart with every new server.
 * Results are checked both on the server and in the screen's adapter2 list.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import api.service.ApiClient
import api.service.MessengerApi
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.chat3.UserPrefKeys
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.utils.AppPreferences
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubserver.MessengerServer
import java.time.Duration
import ir.velvania.mresalat.services.MediaTestEnv.waitFor

/** The support chat (D5), started with the extras the support chat lists send, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdminSupportChatActivityTest {

    private lateinit var server: MessengerServer
    private lateinit var conversationId: String

    @Before
    fun start() {
        // Port 0 picks a free port, and SERVER_URL must be set before the screen or ApiClient
        // reach the server.
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        // The server's ids start again with each server; drop the rows an earlier test stored.
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
        // the host's part of MyApp.onCreate: the local database the screen stores pages in
        MyApp.realm = LocalRealm.realm
        // The group is created under this title, and open finds it again through groupIdOf with
        // the same title, so the two strings must match.
        conversationId = server.newSupportConversation("u1", "پشتیبانی")
        server.sendTextAs("u1", conversationId, "سلام، کمک لازم دارم")
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * All four keys are written every time, so a later signIn in the same test fully replaces the
     * earlier user and roles.
     */
    private fun signIn(userId: String, advisor: Boolean = false, supervisor: Boolean = false) {
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf(userId))
        AppPreferences.put(UserInfoKeys.user_id, userId)
        AppPreferences.put(UserPrefKeys.canSeeAdvisorChats, advisor)
        AppPreferences.put(UserPrefKeys.canSeeSupervisorChats, supervisor)
    }

    /**
     * groupId is passed as both userId and targetId; targetType and active are what the tests
     * vary. setup runs create, start and resume, so the first page load starts inside this call.
     */
    private fun open(targetType: String, active: Boolean = true): AdminSupportChatActivity {
        val groupId = server.groupIdOf("پشتیبانی")
        val intent = Intent(RuntimeEnvironment.getApplication(), AdminSupportChatActivity::class.java)
            .putExtra("conversationId", conversationId)
            .putExtra("userId", groupId)
            .putExtra("targetId", groupId)
            .putExtra("title", "پشتیبانی")
            .putExtra("isMuted", false)
            .putExtra("targetType", targetType)
            .putExtra("canSendMessage", true)
            .putExtra("openType", "normal")
            .putExtra("isMember", true)
            .putExtra("active", active)
            .putExtra("hasAssignee", true)
        return Robolectric.buildActivity(AdminSupportChatActivity::class.java, intent).setup().get()
    }

    /**
     * getLatestPopupMenu returns the last popup shown, so the click that shows it must come first.
     */
    private fun menuOf(activity: AdminSupportChatActivity): PopupMenu {
        activity.findViewById<View>(R.id.groupMenu).performClick()
        return ShadowPopupMenu.getLatestPopupMenu()
    }

    private fun titles(menu: PopupMenu) = (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() }

    /**
     * Goes through the send button as a user would, so anything the button does before sending
     * runs too.
     */
    private fun send(activity: AdminSupportChatActivity, text: String) {
        activity.findViewById<EditText>(R.id.groupChatInput).setText(text)
        activity.findViewById<View>(R.id.groupSend).performClick()
    }

    @Test
    fun advisorAnswersAndPassesTheConversationToTheSupervisors() {
        signIn("u2", advisor = true)
        val api = ApiClient.instance.create(MessengerApi::class.java)
        // u2 joins the group on the server before the screen opens, which is why two members are
        // expected.
        runBlocking { api.joinSupportGroup("Bearer " + server.tokenOf("u2"), conversationId) }
        val activity = open("SUPPORT")
        // totalPages turns positive once the first page has loaded, so member count and rows are
        // read only after that.
        waitFor { activity.totalPages > 0 }
        assertEquals(2, activity.groupMemberNumber)

        send(activity, "در خدمتم")
        waitFor { server.messagesOf(conversationId).any { it.get("text").asString == "در خدمتم" } }
        // The author must be the signed-in advisor u2, not the group id the screen was opened
        // with.
        assertEquals("u2", server.messagesOf(conversationId).last().get("authorUserId").asString)
        waitFor { activity.adapter2.currentList.any { it.text == "در خدمتم" } }
        assertTrue(activity.adapter2.currentList.any { it.text == "در خدمتم" })

        val menu = menuOf(activity)
        // Items are found by title against the activity's constants, so menu order doesn't matter;
        // first throws if the item is missing.
        val pass = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == AdminSupportChatActivity.PASS_TO_SUPERVISORS }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(pass)
        // Reads the assigned queue with u3's token on each call, so the wait below sees it change.
        val queue = { runBlocking { api.getSupportConversationsAssigned("Bearer " + server.tokenOf("u3"), 0, 20).body()!!.conversations.content } }
        waitFor { queue().isNotEmpty() }

        // Exactly this conversation, and nothing else, must be in u3's queue.
        assertEquals(listOf(conversationId), queue().map { it.conversationId })
    }

    @Test
    fun supportActionsFollowTheRoles() {
        signIn("u1")
        // u1, with neither role, gets an empty list and no END_CONSULTATION item in the menu.
        assertEquals(emptyList<String>(), open("SUPPORT").supportActions())
        assertTrue(titles(menuOf(open("SUPPORT"))).none { it == AdminSupportChatActivity.END_CONSULTATION })

        signIn("u2", advisor = true)
        // An advisor gets END_CONSULTATION then PASS_TO_SUPERVISORS in that order, while a
        // supervisor on an ASSINGEDTOSUPPERVISOR conversation gets SWITCH_TO_ADVISOR instead of
        // the pass.
        assertEquals(listOf(AdminSupportChatActivity.END_CONSULTATION, AdminSupportChatActivity.PASS_TO_SUPERVISORS), open("SUPPORT").supportActions())

        signIn("u3", supervisor = true)
        assertEquals(listOf(AdminSupportChatActivity.END_CONSULTATION, AdminSupportChatActivity.SWITCH_TO_ADVISOR), open("ASSINGEDTOSUPPERVISOR").supportActions())
    }

    @Test
    fun aMessageInAClosedConversationActivatesItFirst() {
        signIn("u2", advisor = true)
        val api = ApiClient.instance.create(MessengerApi::class.java)
        runBlocking { api.joinSupportGroup("Bearer " + server.tokenOf("u2"), conversationId) }
        // Reads the conversation's active flag from u2's conversation list on each call; first
        // throws if the conversation is not in it.
        val active = { runBlocking { api.getConversations("Bearer " + server.tokenOf("u2"), 0, "", 100, false).body()!!.conversations.content.first { it.conversationId == conversationId }.active } }
        val first = open("SUPPORT")
        waitFor { first.totalPages > 0 }
        val menu = menuOf(first)
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick((0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == AdminSupportChatActivity.END_CONSULTATION })
        // Both the screen's supportClosed flag and the server's flag must have changed before the
        // screen is reopened.
        waitFor { first.supportClosed && active() == false }
        assertEquals(false, active())

        // the server refuses messages in a closed conversation: the screen activates it first
        val reopened = open("SUPPORT", active = false)
        // Opened with active = false, the state a closed conversation is passed in with.
        send(reopened, "ادامه گفتگو")
        waitFor { server.messagesOf(conversationId).any { it.get("text").asString == "ادامه گفتگو" } }

        assertEquals("ادامه گفتگو", server.messagesOf(conversationId).last().get("text").asString)
        // active being true again shows the screen reopened the conversation on the server, not
        // just that the text was stored.
        assertEquals(true, active())
    }

    @Test
    fun scrollingUpToTheOldestRowShowsTheOlderPage() {
        signIn("u1")
        // With the first text from start, the conversation holds 151 messages, more than the 100
        // rows the first page shows.
        repeat(150) { server.sendTextAs("u1", conversationId, "پیام $it") }
        val activity = open("SUPPORT")
        waitFor { activity.adapter2.currentList.size == 100 }
        assertEquals(100, activity.adapter2.currentList.size)

        // A large negative scroll reaches the oldest row, which is what asks for the older page.
        activity.recyclerview.scrollBy(0, -100_000)
        waitFor { activity.adapter2.currentList.size > 100 }

        // After the older page, every server message must be shown exactly once.
        assertEquals(server.messagesOf(conversationId).size, activity.adapter2.currentList.size)
        // Rows must be in sortTime order; the next check adds that rows with equal times keep the
        // server's order.
        assertEquals(activity.adapter2.currentList.sortedBy { it.sortTime }, activity.adapter2.currentList)
        // Messages of one second keep the server's order.
        assertEquals(server.messagesOf(conversationId).map { it.get("text").asString }, activity.adapter2.currentList.map { it.text })
        // An answer then re-reads the stored pages (both stored now, the newer first): the newest rows show, each once, in the server's order.
        send(activity, "در خدمتم")
        waitFor { activity.adapter2.currentList.any { it.text == "در خدمتم" } }
        val shown = activity.adapter2.currentList.map { it.text }
        // takeLast(shown.size) compares only as many newest server messages as the screen shows
        // after re-reading, without fixing how many that is.
        assertEquals(server.messagesOf(conversationId).map { it.get("text").asString }.takeLast(shown.size), shown)
    }

    @Test
    fun deletingTheSelectedMessageBringsTheInputBarBack() {
        signIn("u1")
        val activity = open("SUPPORT")
        waitFor { activity.adapter2.currentList.isNotEmpty() }
        // A long press selects the row, which hides the input bar, hence GONE.
        activity.recyclerview.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        assertEquals(View.GONE, activity.included_footer.visibility)
        activity.findViewById<View>(R.id.groupManageDelete).performClick()
        // The delete asks for confirmation first; only the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting for u1 is expected to show as u1 in the message's deletedFor on the server,
        // with the message still listed.
        waitFor { server.messagesOf(conversationId).first().getAsJsonArray("deletedFor").any { it.asString == "u1" } }

        assertTrue(server.messagesOf(conversationId).first().getAsJsonArray("deletedFor").any { it.asString == "u1" })
        // Once the selection is gone, the input bar must be visible again.
        assertEquals(View.VISIBLE, activity.included_footer.visibility)
    }

    @Test
    fun aReactionChosenOnARowReachesTheServer() {
        signIn("u1")
        val activity = open("SUPPORT")
        waitFor { activity.adapter2.currentList.isNotEmpty() }
        activity.recyclerview.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val rowActions = ShadowAlertDialog.getLatestAlertDialog()
        // The row dialog's item is found by its text ROW_REACT, not by a fixed position.
        shadowOf(rowActions).clickOnItem((0 until rowActions.listView.count).first { rowActions.listView.getItemAtPosition(it) == PvChatActivity.ROW_REACT })
        // The reaction list opens as a second dialog; item 0 is expected to be REACTIONS[0], which
        // the server must then hold as a key.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val reactions = { server.messagesOf(conversationId).first().getAsJsonObject("reactions") }
        waitFor { reactions().has(PvChatActivity.REACTIONS[0]) }

        assertTrue(reactions().has(PvChatActivity.REACTIONS[0]))
    }
}
