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
import org.robolectric.shadows.ShadowDialog
import stubserver.MessengerServer

/** Group chat (D2), opened with the extras the chat list sends. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GroupChatActivityTest {

    private lateinit var server: MessengerServer

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
        MyApp.realm = ir.velvania.mresalat.ui.localdatabase.LocalRealm.realm
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun deletingTheSelectedMessageDropsItHereAndForMeOnTheServer() {
        val groupId = server.groupIdOf("گروه دوستان")
        server.sendTextAs("u2", groupId, "first")
        val mine = server.sendTextAs("u1", groupId, "second")
        val conversationId = mine.get("conversationId").asString
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupChatActivity::class.java)
            .putExtra("conversationId", conversationId).putExtra("userId", groupId).putExtra("targetId", groupId)
            .putExtra("title", "گروه دوستان").putExtra("targetType", "GROUP").putExtra("canSendMessage", true)
        val activity = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().get()
        waitFor { activity.adapter2.currentList.map { it.text }.containsAll(listOf("first", "second")) }

        val row = activity.adapter2.currentList.indexOfFirst { it.text == "second" }
        activity.recyclerview.findViewHolderForAdapterPosition(row)!!.itemView.performLongClick()
        activity.findViewById<View>(R.id.groupManageDelete).performClick()
        waitFor { activity.adapter2.currentList.none { it.text == "second" } }

        assertEquals(listOf("first"), activity.adapter2.currentList.map { it.text })
        val onServer = server.messagesOf(conversationId).single { it.get("text").asString == "second" }
        assertTrue(onServer.getAsJsonArray("deletedFor").any { it.asString == "u1" })
        assertEquals(View.GONE, activity.messageManageFooter.visibility)
        val popup = ShadowDialog.getLatestDialog()
        assertEquals("موارد انتخاب شده حذف شدند", popup.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun theOlderPageGoesAboveTheShownRowsOldestFirst() {
        val groupId = server.groupIdOf("گروه دوستان")
        val conversationId = server.sendTextAs("u2", groupId, "پیام 0").get("conversationId").asString
        Thread.sleep(1100) // the oldest message a second before the others (message times count seconds)
        repeat(150) { server.sendTextAs("u2", groupId, "پیام ${it + 1}") }
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupChatActivity::class.java)
            .putExtra("conversationId", conversationId).putExtra("userId", groupId).putExtra("targetId", groupId)
            .putExtra("title", "گروه دوستان").putExtra("targetType", "GROUP").putExtra("canSendMessage", true)
        // A first visit stores both pages; on the next, the stored first page shows and the second is added above it.
        val first = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().get()
        waitFor { first.currentPage == 1 }
        val activity = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().get()
        waitFor { activity.adapter2.currentList.size == 151 }

        assertEquals(151, activity.adapter2.currentList.size)
        assertEquals("پیام 0", activity.adapter2.currentList.first().text)
        assertEquals(activity.adapter2.currentList.sortedBy { it.sortTime }, activity.adapter2.currentList)
    }

    @Test
    fun typingAtOpensTheMemberPickerAndThePickedMemberIsMentioned() {
        // the host's part of MyApp.onCreate: the configuration the picker's member search opens
        MyApp.realmConfig = io.realm.kotlin.RealmConfiguration.Builder(setOf(GroupMemberSchema::class, AvatarThumbnailUser::class, DateSchemaRealm::class)).build()
        val groupId = server.groupIdOf("گروه دوستان")
        val conversationId = server.sendTextAs("u2", groupId, "first").get("conversationId").asString
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupChatActivity::class.java)
            .putExtra("conversationId", conversationId).putExtra("userId", groupId).putExtra("targetId", groupId)
            .putExtra("title", "گروه دوستان").putExtra("targetType", "GROUP").putExtra("canSendMessage", true)
        val activity = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().visible().get()
        activity.chatInput.setText("سلام @")
        val rows = { activity.findViewById<RecyclerView>(R.id.recycler)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } } ?: emptyList() }
        waitFor { rows().any { it.findViewById<TextView>(ViewIds.userName).text.toString() == "علی" } }

        val ali = rows().first { it.findViewById<TextView>(ViewIds.userName).text.toString() == "علی" }
        ali.findViewById<View>(ViewIds.singleChatListItem).performClick()
        assertEquals("سلام @علی ", activity.chatInput.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.groupMentionPicker).visibility)
    }
}
