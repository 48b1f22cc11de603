/*
 * Tests group creation, group editing and the profile edit screen against a local MessengerServer,
 * logged in as u1. Each test fills a screen's EditTexts and presses its action button. It then
 * polls the server with groupIdOf, by title, until the change lands. Finally it checks the member
 * list, the group id or the avatar attachments, reading back through MessengerApi where the screen
 * shows nothing to check.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.ui.utils.AppPreferences
import api.service.ApiClient
import api.service.MessengerApi
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.postgetmodel.EditGroupPostModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.chat.media.ChatListAdapter
import app.chatlist.MessagesFragment
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.MessengerServer
import ir.velvania.mresalat.services.MediaTestEnv.waitFor

/** D1 and D4: a group made from the member picker's selection, and a group's edit screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GroupCreateEditTest {

    /**
     * Assigned in start. Every test seeds its data through it and reads the results from it.
     */
    private lateinit var server: MessengerServer

    @Before
    fun start() {
        // Port 0 takes any free port, and SERVER_URL is then pointed at it so that the screens'
        // requests reach this server.
        server = MessengerServer().start(0)
        // SERVER_URL is set before any screen or API client is built.
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        // The session belongs to u1, so u1 becomes the creator or editor in every test here.
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
    }

    @After
    fun stop() {
        // Stopping frees the port for the next test's server.
        server.stop()
    }

    /**
     * Builds the message tab first, then the create screen with one picked contact, u2. Submitting
     * must create the group on the server with u1 and u2 as members, and the group's row must then
     * appear in the tab.
     */
    @Test
    fun newGroupIsCreatedWithTheSelectedMembers() {
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build()) // rows of other tests' servers
        // Points MyApp.realm at the freshly emptied store that the tab reads.
        MyApp.realm = LocalRealm.realm
        // The message tab, open behind the create screens.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("conversation", "2")).setup().get()
        // Idling the main looper lets navigation attach the messages fragment.
        shadowOf(Looper.getMainLooper()).idle()
        // The navigation host's first child is cast to MessagesFragment, and the visible tab is
        // taken from it.
        val tab = ((main.supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.fragments.first() as MessagesFragment).currentTab()!!
        val titles = { (tab.requireView().findViewById<RecyclerView>(ResourceIds.recyclerview).adapter as ChatListAdapter).snapshot().items.map { it.title } }
        // The tab has loaded once any row appears, so a later appearance of the new title comes
        // from the refresh after the group is created.
        waitFor { titles().isNotEmpty() }
        // as CreateNewGroupAndChannel sends it: the picked rows as JSON, and the type
        val intent = Intent(RuntimeEnvironment.getApplication(), CreateNewGroupAndChannelDetails::class.java)
            .putExtra("selectedUsers", """[{"userOrConversationId":"u2","targetId":"u2","targetType":"PERSONAL","contactName":"User two"}]""")
            .putExtra("type", "new_group")
        // selectedUsers is a JSON array of picked rows, and type new_group makes the screen create
        // a group.
        val activity = Robolectric.buildActivity(CreateNewGroupAndChannelDetails::class.java, intent).setup().get()
        // On this screen searchEditText holds the group's name and editText its description.
        activity.findViewById<EditText>(ViewIds.searchEditText).setText("Hikers")
        activity.findViewById<EditText>(ViewIds.editText).setText("weekend walks")
        activity.findViewById<View>(ViewIds.actionButton).performClick()

        // groupIdOf gives null until the server has a group with this title.
        waitFor { server.groupIdOf("Hikers") != null }

        val id = server.groupIdOf("Hikers")
        assertNotNull(id)
        // The creator comes first, followed by the picked member.
        assertEquals(listOf("u1", "u2"), server.groupMembers(id))
        waitFor { "Hikers" in titles() }
        assertTrue("Hikers" in titles())
    }

    /**
     * Sets a description and two avatar images through the API first, so the edit screen opens on
     * a group with both avatar slots filled. Renaming must keep the same group id and leave each
     * attachment in its slot.
     */
    @Test
    fun groupEditRenamesTheGroupOnTheServer() {
        val groupId = server.groupIdOf("گروه دوستان")
        // The group has an avatar: a full-size image and its thumbnail.
        val (thumb, full) = listOf("thumb.jpg", "full.jpg").map { server.sendFileAs("u1", "u2", "IMAGE", it, ByteArray(8)).getAsJsonObject("attachment").get("id").asString }
        val api = ApiClient.instance.create(MessengerApi::class.java)
        // The thumbnail Attachment goes before the full-size one. This is the order the assertion
        // at the end reads back through avatarThumbnail and avatarAddress.
        runBlocking { api.editGroup("Bearer " + server.tokenOf("u1"), EditGroupPostModel(groupId, "گروه دوستان", "A small group", "", "PRIVATE", "", Attachment(thumb, ""), Attachment(full, ""))) }
        // the extras GroupInformationActivity.openEditGroup sends
        val intent = Intent(RuntimeEnvironment.getApplication(), EditGroupChannelInformation::class.java)
            .putExtra("groupId", groupId)
            .putExtra("avatarThumbnailUrl", thumb)
            .putExtra("avatarThumbnailUrlId", thumb)
            .putExtra("groupPrivacy", "PRIVATE")
            .putExtra("groupname", "گروه دوستان")
            .putExtra("targetType", "GROUP")
            .putExtra("groupDescriptionText", "A small group")
            .putExtra("inviteLink", "")
        // setup() fills the screen from the extras, so only the name field is changed below.
        val activity = Robolectric.buildActivity(EditGroupChannelInformation::class.java, intent).setup().get()
        activity.findViewById<EditText>(ViewIds.searchEditText).setText("Old friends")
        // The action button submits the edit.
        activity.findViewById<View>(ViewIds.actionButton).performClick()

        waitFor { server.groupIdOf("Old friends") != null }

        // The same id under the new title shows a rename rather than a new group.
        assertEquals(groupId, server.groupIdOf("Old friends"))
        // The rename keeps the full-size avatar and its thumbnail, each in its own slot.
        val info = runBlocking { api.getGroup("Bearer " + server.tokenOf("u1"), groupId).body()!!.groupInfo }
        assertEquals(thumb to full, info.avatarThumbnail!!.id to info.avatarAddress!!.id)
    }

    /**
     * The profile edit screen, built with no extras, sends what is typed in editInput when
     * profileCancelButton is pressed. The server then holds a group with that title whose only
     * member is u1.
     */
    @Test
    fun profileEditSubmitCreatesAChannelNamedAsTyped() {
        // the screen's submit is the create-channel call (UserProfileEdit is a copy of that screen)
        val activity = Robolectric.buildActivity(UserProfileEdit::class.java).setup().get()
        activity.findViewById<EditText>(ResourceIds.editInput).setText("My notes")
        activity.findViewById<View>(ResourceIds.profileCancelButton).performClick()

        waitFor { server.groupIdOf("My notes") != null }

        // Only the logged-in user, u1, is a member because no one else was picked.
        assertEquals(listOf("u1"), server.groupMembers(server.groupIdOf("My notes")))
    }
}
