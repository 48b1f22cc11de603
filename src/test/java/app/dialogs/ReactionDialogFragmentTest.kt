/*
 * Tests the reaction list end to end. A MessengerServer holds a message from u2 that u2 and then
 * u1 react to, and PvChatActivity is opened on that conversation as u1. A click on the reaction in
 * the message's row must open ReactionDialogFragment, whose count and names come from the server's
 * reactions. A click on a name must start ConversationInfoActivity for that user. The server URL,
 * token, user id and an emptied default Realm are set up before the activity is built, because the
 * activity reads them when it is created.
 */
package app.dialogs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.ConversationInfoActivity
import ir.velvania.mresalat.PvChatActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.services.MediaTestEnv.waitFor
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.MessengerServer
import java.time.Duration

/** The list of who reacted to a message with one emoji, opened by a tap on the reaction on its row in the private chat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReactionDialogFragmentTest {

    @Test
    fun theDialogListsWhoReactedAndATapOpensThatUsersInfo() {
        // Started on a free port; its URL and u1's token go into the app's globals before any
        // activity exists.
        val server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        // Clears the default Realm so messages cached by other tests can't mix into this chat.
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
        // u2's message, which u2 and then u1 reacted to with the same emoji.
        val sent = server.sendTextAs("u2", "u1", "nice")
        // u2 reacts first, then u1; the dialog's rows are later expected in that order, with u2
        // first.
        for (user in listOf("u2", "u1")) {
            val react = URL("${server.url}/messenger/api/messages/reactions").openConnection() as HttpURLConnection
            react.requestMethod = "POST"
            react.doOutput = true
            react.setRequestProperty("Authorization", "Bearer " + server.tokenOf(user))
            // The message id is spliced into the JSON body, and both users send the same content,
            // so both land under one reaction.
            react.outputStream.use { it.write("""{"messageIds":["${sent.get("messageId").asString}"],"content":"\ud83d\udc4d"}""".toByteArray()) }
            // Reading responseCode finishes this request before the next user's reaction is sent,
            // which keeps the order of the two reactions.
            assertEquals(200, react.responseCode)
        }

        // The chat opened as the chat list opens it; its row shows the reaction, and a tap on it opens the list over the chat.
        val intent = Intent(RuntimeEnvironment.getApplication(), PvChatActivity::class.java)
            .putExtra("conversationId", sent.get("conversationId").asString).putExtra("userId", "u2").putExtra("targetId", "u2")
            .putExtra("title", "علی").putExtra("targetType", "PERSONAL")
        // visible() attaches the window so the chat's RecyclerView lays out rows, which
        // findViewHolderForAdapterPosition below needs.
        val host = Robolectric.buildActivity(PvChatActivity::class.java, intent).setup().visible().get()
        // The message and its reaction data both load asynchronously, so this waits until the list
        // item for it has a non-null reactionMessage.
        waitFor { host.adapter2.currentList.any { it.text == "nice" && it.reactionMessage != null } }
        val row = host.recyclerview.findViewHolderForAdapterPosition(host.adapter2.currentList.indexOfFirst { it.text == "nice" })!!.itemView
        val reactions = row.findViewById<ViewGroup>(R.id.pvMessageReactions)
        assertEquals(View.VISIBLE, reactions.visibility)
        // Clicks the first entry in the row's reactions group, the one for the shared emoji.
        reactions.getChildAt(0).performClick()
        // Runs 500 ms of posted looper work, including the transaction that shows the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // The dialog is found by its tag; the cast throws if it never showed.
        val dialog = host.supportFragmentManager.findFragmentByTag("ReactionDialogFragment") as ReactionDialogFragment
        val view = dialog.requireView()
        // One reaction from each user gives the count 2.
        assertEquals("2", view.findViewById<TextView>(ResourceIds.txtAmount).text.toString())
        val list = view.findViewById<RecyclerView>(ResourceIds.reactionRecycler)
        // Measured at most 800 tall so the list binds its rows without a window; childCount then
        // equals the number of rows laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 600, 800)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.user_name).text.toString() }
        // Row order follows the reaction order: u2's row first, showing the title passed to the
        // chat, then u1's row.
        assertEquals(listOf("علی", "شما"), names)

        // Clicks u2's row.
        list.getChildAt(0).performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ConversationInfoActivity::class.java.name, started.component!!.className)
        assertEquals("u2", started.getStringExtra("userId"))
        // The extra is read with a default of true, so false here proves it was set to false.
        assertEquals(false, started.getBooleanExtra("isPersonalStorage", true))
        server.stop()
    }
}
