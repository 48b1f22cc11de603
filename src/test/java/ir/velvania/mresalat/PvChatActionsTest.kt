/*
 * Exercises the per-message actions of PvChatActivity and PersonalStorageChatActivity, signed in
 * as u1 against a fresh local MessengerServer in each test. Messages are planted with sendTextAs,
 * and each screen is opened with the intent extras it reads. waitFor then polls until the
 * adapter's currentList shows the expected change. Finally the server's stored JSON is checked for
 * text, deletedAll, deletedFor, forwarderId, reactions and seenBy.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.chat.media.ChatListAdapter
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.chatlist.MessagesFragment
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubserver.MessengerServer
import java.time.Duration
import ir.velvania.mresalat.services.MediaTestEnv.waitFor

/** C2: the actions on a message of an open private chat, through the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PvChatActionsTest {

    /**
     * Replaced in every start, so stored messages and ids never carry over between tests on the
     * server side.
     */
    private lateinit var server: MessengerServer

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        // This server's token for u1 and the user id are stored before any activity starts, so the
        // screens act as u1.
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        // The server's ids start again with each server; drop the rows an earlier test stored.
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
    }

    @After
    fun stop() {
        server.stop()
    }

    /** Opens the chat with u2 the way the chat list does, once [text] from [from] is in it. */
    private fun openChatWith(from: String, to: String, text: String): PvChatActivity {
        // sendTextAs answers with the stored message as JSON; its conversationId is the
        // conversation the screen is opened on.
        val conversationId = server.sendTextAs(from, to, text).get("conversationId").asString
        val intent = Intent(RuntimeEnvironment.getApplication(), PvChatActivity::class.java)
            .putExtra("conversationId", conversationId)
            .putExtra("userId", "u2")
            .putExtra("targetId", "u2")
            .putExtra("title", "User two")
            .putExtra("targetType", "PERSONAL")
        val activity = Robolectric.buildActivity(PvChatActivity::class.java, intent).setup().get()
        // Returns only once the planted message is in the adapter, so callers can look it up with
        // row right away.
        waitFor { activity.adapter2.currentList.any { it.text == text } }
        return activity
    }

    /** Taps item [i] of the latest list dialog. */
    private fun choose(i: Int) {
        // The delete choices form an AlertDialog list. performItemClick with a position and its
        // item id goes through the same listener a tap would.
        val list = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        list.performItemClick(null, i, list.adapter.getItemId(i))
    }

    /**
     * Throws NoSuchElementException if no row shows text, which fails the test at once.
     */
    private fun row(activity: PvChatActivity, text: String) = activity.adapter2.currentList.first { it.text == text }

    /** The server's copy of the message shown in [activity] with [text] (or [id]). */
    private fun stored(activity: PvChatActivity, id: String) =
        server.messagesOf(activity.conversationId).single { it.get("messageId").asString == id }

    @Test
    fun editThenDeleteForAllReachTheServerAndTheList() {
        val activity = openChatWith("u1", "u2", "draft")
        // The id is taken before editing, because once the text changes row can no longer find the
        // message by its old text.
        val id = row(activity, "draft").messageId!!
        // EditMessageRef puts the message into edit mode, so the following pvSend click edits it
        // instead of sending a new message.
        EditMessageRef(activity)(row(activity, "draft"))
        activity.chatInput.setText("final")
        activity.findViewById<View>(R.id.pvSend).performClick()
        waitFor { activity.adapter2.currentList.any { it.text == "final" } }
        assertEquals("final", stored(activity, id).get("text").asString)

        activity.confirmDeleteMessage(row(activity, "final"))
        // Item 1 is the second choice of the delete list. For one's own message it is expected to
        // delete for everyone, which deletedAll confirms.
        choose(1)
        waitFor { activity.adapter2.currentList.none { it.text == "final" } }
        assertTrue(stored(activity, id).get("deletedAll").asBoolean)
        assertTrue(activity.adapter2.currentList.none { it.messageId == id })
    }

    @Test
    fun aMessageOfTheOtherUserCanOnlyBeDeletedForMe() {
        val activity = openChatWith("u2", "u1", "theirs")
        val id = row(activity, "theirs").messageId!!
        activity.confirmDeleteMessage(row(activity, "theirs"))
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // For the other user's message the list holds a single choice. Item 0 can therefore only
        // be delete for me, so deletedAll stays false and deletedFor names u1.
        assertEquals(1, dialog.listView.adapter.count)
        choose(0)
        waitFor { activity.adapter2.currentList.none { it.messageId == id } }
        assertFalse(stored(activity, id).get("deletedAll").asBoolean)
        assertEquals("u1", stored(activity, id).getAsJsonArray("deletedFor")[0].asString)
    }

    /** C4: deleting in saved messages reloads the rows kept on this device (DeletedMessagesCallback). */
    @Test
    fun aSavedMessageDeletedLeavesTheOthersShown() {
        // The screen reads MyApp.realm, so it is pointed at the local Realm before the activity is
        // created.
        MyApp.realm = ir.velvania.mresalat.ui.localdatabase.LocalRealm.realm
        // Both messages go from u1 to u1 and so land in the same saved-messages conversation; the
        // second message's conversationId is used.
        server.sendTextAs("u1", "u1", "keep")
        val conversationId = server.sendTextAs("u1", "u1", "gone").get("conversationId").asString
        val intent = Intent(RuntimeEnvironment.getApplication(), PersonalStorageChatActivity::class.java)
            .putExtra("conversationId", conversationId).putExtra("userId", "u1").putExtra("targetId", "u1")
        val activity = Robolectric.buildActivity(PersonalStorageChatActivity::class.java, intent).setup().get()
        // Both rows must be showing before the delete, or the final check that only keep is left
        // would prove nothing.
        waitFor { activity.adapter2.currentList.size == 2 }
        val id = activity.adapter2.currentList.first { it.text == "gone" }.messageId!!
        activity.showDeleteMessageDialog(activity.adapter2.currentList.first { it.text == "gone" })
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.adapter2.currentList.none { it.messageId == id } }
        // After the delete the list is reloaded from the rows kept on the device, and keep must
        // still be there.
        assertEquals(listOf("keep"), activity.adapter2.currentList.map { it.text })
        assertEquals("u1", server.messagesOf(conversationId).single { it.get("messageId").asString == id }.getAsJsonArray("deletedFor")[0].asString)
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp") // the message tab laid out as a phone lays it out
    fun clearingTheChatFromItsMenuEmptiesItAndSaysSo() {
        MyApp.realm = ir.velvania.mresalat.ui.localdatabase.LocalRealm.realm
        server.sendTextAs("u3", "u1", "still here")
        val conversationId = server.sendTextAs("u2", "u1", "old news").get("conversationId").asString
        // The chat opened from its row in the message tab.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("conversation", "2")).setup()
        // The NavHostFragment's first child is expected to be a MessagesFragment, whose current
        // tab holds the chat list.
        val tab = ((main.get().supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.fragments.first() as MessagesFragment).currentTab()!!
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Recomputed on every call from the adapter's snapshot, so it always gives the current
        // order of conversation ids.
        val rows = { (list.adapter as ChatListAdapter).snapshot().items.map { it.conversationId } }
        // Waits until the target conversation's row is bound to a view holder, which needs the
        // list both loaded and laid out.
        waitFor { list.findViewHolderForAdapterPosition(rows().indexOf(conversationId)) != null }
        list.findViewHolderForAdapterPosition(rows().indexOf(conversationId))!!.itemView.findViewById<View>(ResourceIds.singleChatListItem).performClick()
        // The main activity is paused and stopped as when another activity covers it; it is
        // brought back later with restart.
        main.pause().stop()
        // The chat is built from the intent that the row click started, so it receives exactly the
        // extras the chat list sends.
        val chat = Robolectric.buildActivity(PvChatActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        val activity = chat.get()
        waitFor { activity.adapter2.currentList.any { it.text == "old news" } }
        activity.findViewById<View>(R.id.pvMenu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The clear item is found among the popup's items by its title, MENU_CLEAR, and is handed
        // straight to the menu's click listener.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick((0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == PvChatActivity.MENU_CLEAR })
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for the message dialog that follows the clear; the button click above only
        // confirmed the clear dialog.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString() == "پاکسازی انجام شد" }

        assertEquals("پاکسازی انجام شد", ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        assertTrue(activity.adapter2.currentList.isEmpty())

        // Back to the message tab, where u3 wrote meanwhile: the cleared chat's row goes and every other row is laid out.
        server.sendTextAs("u3", "u1", "meanwhile")
        // The chat is destroyed and the main activity is brought back to the foreground, so the
        // tab reloads while u3's newer message is already on the server.
        chat.pause().stop().destroy()
        main.restart().start().resume()
        val shown = { (list.adapter as ChatListAdapter).snapshot().items.map { it.lastMessageText } }
        // The last term requires a child view for every row, meaning the list laid out all rows
        // after the change.
        waitFor { conversationId !in rows() && "meanwhile" in shown() && list.childCount == rows().size }
        assertTrue(conversationId !in rows() && "meanwhile" in shown())
        assertEquals(rows().size, list.childCount)
    }

    @Test
    fun forwardReachesTheChosenUsersChat() {
        val activity = openChatWith("u2", "u1", "pass it on")
        // GotoForwardAction holds the message to forward; onForwardUsersSelected then sends it to
        // each chosen id, here u3.
        GotoForwardAction(activity)(row(activity, "pass it on"))
        val chosen = FullForwardListSchema()
        chosen.userOrConversationId = "u3"
        activity.onForwardUsersSelected(mutableListOf(chosen))

        // Sending from u3 to u1 yields the id of their conversation, where the forward must
        // appear.
        val withU3 = server.sendTextAs("u3", "u1", "hi").get("conversationId").asString
        waitFor { server.messagesOf(withU3).any { it.get("text").asString == "pass it on" } }
        val forwarded = server.messagesOf(withU3).first { it.get("text").asString == "pass it on" }
        // The forward is expected to carry u1 as its author and u2, who wrote the original, as
        // forwarderId.
        assertEquals("u1", forwarded.get("authorUserId").asString)
        assertEquals("u2", forwarded.get("forwarderId").asString)
    }

    @Test
    fun aReactionAndTheSeenMarkReachTheServer() {
        val activity = openChatWith("u2", "u1", "nice")
        val id = row(activity, "nice").messageId!!
        // The same escaped emoji string is later used as the key looked up in the stored reactions
        // object.
        SendReactionAction(activity)(row(activity, "nice"), "\u2764\ufe0f")
        waitFor { stored(activity, id).getAsJsonObject("reactions").has("\u2764\ufe0f") }

        val reactions = stored(activity, id).getAsJsonObject("reactions")
        // Opening the chat is expected to mark the message as seen by u1, so seenBy is checked
        // along with the reaction.
        assertEquals("u1", stored(activity, id).getAsJsonArray("seenBy")[0].asString)
        assertEquals("u1", reactions.getAsJsonObject("\u2764\ufe0f").getAsJsonArray("userIds")[0].asString)
    }
}
