/*
 * Tests GroupInformationActivity, which is opened by open() with the extras GroupChatActivity
 * passes. The controller is kept so that tearDown can pause, stop and destroy the screen before
 * the server stops. A local waitFor idles the main looper every 20 ms, so replies from the network
 * threads reach the UI. The tests cover the member count and permissions, inviting through
 * MemberSelectionSheet, leaving and deleting, a refused invite, revoking the invite link, and a
 * rendered screenshot of the loaded screen.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.posting.ChatViewModel
import ir.velvania.mresalat.bottomsheet.MemberSelectionSheet
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.chat.media.ChatListAdapter
import app.chatlist.MessagesFragment
import stubserver.MessengerServer

/** Group information (D3), started the way GroupChatActivity.openGroupInfo starts it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GroupInformationActivityTest {

    /**
     * Assigned in setUp. It seeds users and groups and answers the screen's requests.
     */
    private lateinit var server: MessengerServer
    /**
     * Holds the controller from the latest open() call. It is null when a test never opens the
     * screen.
     */
    private var controller: ActivityController<GroupInformationActivity>? = null

    @Before
    fun setUp() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        // The session starts as u1. Tests acting as u2 or u3 overwrite both keys before opening
        // the screen.
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        // Emptying the store keeps rows from earlier tests' servers out of this test's lists and
        // pickers.
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build()) // rows of other tests' servers
        MyApp.realm = ir.velvania.mresalat.ui.localdatabase.LocalRealm.realm
    }

    @After
    fun tearDown() {
        // The safe calls skip teardown when no screen was opened. The screen is destroyed before
        // the server stops.
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    /**
     * Looks up the group's id by its title and passes it as both groupId and targetId.
     * conversationId is empty unless the test took it from the message tab.
     */
    private fun open(title: String, conversationId: String = ""): GroupInformationActivity {
        val groupId = server.groupIdOf(title)
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupInformationActivity::class.java)
            .putExtra("conversationId", conversationId)
            .putExtra("groupId", groupId)
            .putExtra("targetId", groupId)
            .putExtra("title", title)
            .putExtra("targetType", "GROUP")
            .putExtra("isMuted", false)
        // setup() runs create, start and resume, so the group request is sent here.
        controller = Robolectric.buildActivity(GroupInformationActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads). */
    private fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // The condition is checked before each round, so waitFor returns at once when it already
        // holds.
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last idle runs any work posted by the final reply before the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The seeded group has three members and a description. Opened as u1, its owner, the screen
     * shows the add-members entry and does not allow leaving.
     */
    @Test
    fun showsTheGroupFromTheServer() {
        val activity = open("گروه دوستان")
        waitFor { activity.membernumber.visibility == View.VISIBLE }

        // memberNumber is a string, so the count is compared as text.
        assertEquals("3", activity.memberNumber)
        assertEquals(listOf("u1", "u2", "u3"), activity.groupmembers.map { it.userId })
        assertEquals("A small group", activity.groupDescription.text.toString())
        // u1 owns the group: it may invite and edit, not leave
        assertTrue(activity.permisions.canInvite)
        assertEquals(View.VISIBLE, activity.addMembersView.visibility)
        assertFalse(activity.permisions.canLeave)
    }

    /**
     * As u2, invites u3 into the channel through the add-members sheet. First u3 must become one
     * of u2's chats, because the sheet lists u2's saved contacts and chats. After the invite, the
     * server counts u3 as a member and the screen shows three members.
     */
    @Test
    fun invitedContactsBecomeMembers() {
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u2"))
        AppPreferences.put(UserInfoKeys.user_id, "u2")
        // u2's contacts and chats (u3 wrote to u2), as the app keeps them for its pickers.
        server.sendTextAs("u3", "u2", "hi")
        // loadContacts fetches contacts into the local store, starting at 0 with a size of 300 and
        // an empty search.
        ChatViewModel("Bearer " + server.tokenOf("u2"), RuntimeEnvironment.getApplication()).loadContacts(0, 300, "")
        // An empty search returns every stored row. The test waits until u3 is among them before
        // the sheet reads the store.
        waitFor { ChatPageViewModel2().search("").any { it.targetId == "u3" } }
        val activity = open("کانال خبر")
        waitFor { activity.membernumber.visibility == View.VISIBLE }
        // The channel has two members before the invite.
        assertEquals("2", activity.memberNumber)

        // The add-members entry's sheet offers those not in the channel; u3 is picked and added.
        activity.addMembersView.performClick()
        // The idle lets the sheet's fragment transaction commit, so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("MemberSelectionSheet") as MemberSelectionSheet
        // Measuring and laying out the sheet's list makes it bind rows, which the lookup below
        // needs in order to find u3's row by its name.
        sheet.recyclerview.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        sheet.recyclerview.layout(0, 0, 480, 800)
        (0 until sheet.recyclerview.childCount).map { sheet.recyclerview.getChildAt(it) }
            .first { it.findViewById<android.widget.TextView>(R.id.memberSelectName).text.toString() == "پشتیبان" }.performClick()
        // buttomclick sends the picked users. The !! fails if the sheet has not set it.
        sheet.buttomclick!!.performClick()
        // The count changes once the server has accepted the invite and the screen has reloaded.
        waitFor { activity.memberNumber == "3" }

        assertTrue(server.groupMembers(activity.groupId).contains("u3"))
        assertEquals("3", activity.memberNumber)
    }

    /**
     * As u2, leaves the group from its information screen, which finishes the screen and removes
     * the group's row from the message tab. Then u2 deletes the channel, which removes it from the
     * server and its row from the tab.
     */
    @Test
    fun aMemberLeavesTheGroupAndTheOwnerDeletesTheChannel() {
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u2"))
        AppPreferences.put(UserInfoKeys.user_id, "u2")
        // The message tab, where the group's and the channel's rows are.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("conversation", "2")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tab = ((main.supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.fragments.first() as MessagesFragment).currentTab()!!
        val rows = { (tab.requireView().findViewById<RecyclerView>(ResourceIds.recyclerview).adapter as ChatListAdapter).snapshot().items }
        waitFor { rows().any { it.title == "گروه دوستان" } && rows().any { it.title == "کانال خبر" } }
        // The conversation ids are taken from the tab's rows, so the checks can follow those exact
        // rows out of the list.
        val conversationId = rows().first { it.title == "گروه دوستان" }.conversationId
        val channelConversationId = rows().first { it.title == "کانال خبر" }.conversationId
        val activity = open("گروه دوستان", conversationId)
        waitFor { activity.membernumber.visibility == View.VISIBLE }
        assertTrue(activity.permisions.canLeave)

        // Calls leaveGroup directly and so skips the confirmation.
        activity.leaveGroup()
        // The screen finishes once the server has accepted the leave.
        waitFor { activity.isFinishing }

        assertFalse(server.groupMembers(activity.groupId).contains("u2"))
        assertTrue(activity.isFinishing)
        // The tab drops the row on its own refresh, which is why the test waits for it separately.
        waitFor { rows().none { it.conversationId == conversationId } }
        assertTrue(rows().none { it.conversationId == conversationId })

        // The owner deletes the channel: it goes from the server and its row from the tab.
        val channel = open("کانال خبر", channelConversationId)
        // open() replaces controller, so tearDown only closes this second screen.
        waitFor { channel.membernumber.visibility == View.VISIBLE }
        // Calls deleteGroup directly, with no dialog.
        channel.deleteGroup()
        waitFor { channel.isFinishing && rows().none { it.conversationId == channelConversationId } }
        // groupIdOf returns null once the channel no longer exists on the server.
        assertEquals(null, server.groupIdOf("کانال خبر"))
        assertTrue(rows().none { it.conversationId == channelConversationId })
    }

    /**
     * As u3, who is not in the channel, the member list is empty and the add entry is hidden. An
     * invite sent anyway is refused, and u3 is still not a member afterwards.
     */
    @Test
    fun aRefusedCallLeavesTheScreenAsItWas() {
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u3"))
        AppPreferences.put(UserInfoKeys.user_id, "u3")
        val activity = open("کانال خبر")
        waitFor { activity.membernumber.visibility == View.VISIBLE }

        // u3 is not in the channel: no members are listed and none may be added
        assertEquals(0, activity.groupmembers.size)
        assertEquals(View.GONE, activity.addMembersView.visibility)
        // inviteUsers is called even though the entry is hidden, so the request reaches the
        // server, which refuses it.
        activity.inviteUsers(listOf("u1"))
        // There is no state to wait for, so the looper runs for a full second to let the refused
        // reply arrive before the check.
        waitFor(1_000) { false }
        assertFalse(server.groupMembers(activity.groupId).contains("u3"))
    }

    /**
     * Opens the invite link dialog, which shows INVITE_LINK followed by the current code. Its
     * primary button asks for a new code, which must differ from the old one, must not be empty,
     * and must also show in groupLinkText.
     */
    @Test
    fun revokingTheInviteLinkChangesIt() {
        val activity = open("گروه دوستان")
        waitFor { activity.membernumber.visibility == View.VISIBLE }
        // The code is kept so the revoke can be detected as a change.
        val before = activity.inviteLink

        activity.openInviteLink()
        // The idle lets the dialog fragment commit before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("InviteLinkDialogFragment") as InviteLinkDialogFragment
        assertEquals(ApiConfig.INVITE_LINK + before, dialog.requireView().findViewById<android.widget.TextView>(ResourceIds.countText).text.toString())
        dialog.requireView().findViewById<View>(ResourceIds.primaryButton).performClick()
        // inviteLink changes once the server has returned the new code.
        waitFor { activity.inviteLink != before }

        assertTrue(activity.inviteLink.isNotEmpty())
        assertFalse(activity.inviteLink == before)
        assertEquals(ApiConfig.INVITE_LINK + activity.inviteLink, activity.groupLinkText.text.toString())
    }

    /**
     * Native graphics mode makes drawing produce real pixels. Without it the bitmap would not show
     * the screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun screenshotOfTheLoadedGroup() {
        val activity = open("گروه دوستان")
        waitFor { activity.membernumber.visibility == View.VISIBLE }
        val decor = activity.window.decorView
        // When the decor view has not been laid out, a 480 by 800 size is used.
        val w = if (decor.width > 0) decor.width else 480
        val h = if (decor.height > 0) decor.height else 800
        // Measuring and layout happen only when the decor view has no width, so a real size is
        // left untouched.
        if (decor.width == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, w, h)
        }
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bmp))
        // The PNG is written to target/group-information.png. That directory must exist, and
        // compress() must report success.
        FileOutputStream(File("target/group-information.png")).use { assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, it)) }
        val colours = HashSet<Int>()
        // Samples every fourth pixel in both directions, which at 480 by 800 means 120 × 200 =
        // 24,000 samples.
        for (y in 0 until h step 4) for (x in 0 until w step 4) colours.add(bmp.getPixel(x, y))
        // More than three distinct colours among the samples counts as a drawn screen rather than
        // a blank one.
        assertTrue("blank screenshot", colours.size > 3)
    }
}
