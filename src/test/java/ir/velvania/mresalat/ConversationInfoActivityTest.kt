/*
 * Tests ConversationInfoActivity, opened by clicking a PvChatActivity's title: its media, files
 * and voice tabs, its notification switch and its menu actions. Each action is checked against the
 * MessengerServer. Setup signs in u1, resets the default Realm, sets MyApp.realm and
 * ApiConfig.cachePath, and overwrites two shared MessageSchemas values so state left by an earlier
 * test cannot act on this one. openInfo stores the chat it opened from in the chat field, so later
 * steps can check that screen as well. chooseMenu and confirm drive the popup window and the
 * dialog, idling the main looper after each click.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.chat.media.ChatAdapter2
import app.chat.media2.ChatFragment
import app.chat.media2.ChatFragment2
import com.google.android.material.slider.Slider
import ir.velvania.mresalat.services.MyMediaPlayerService
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import app.chat.media2.ChatMediaFragment
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.localdatabase.PlayingVoiceLiveDataModel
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
import org.robolectric.shadows.ShadowToast
import stubserver.MessengerServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import ir.velvania.mresalat.services.MediaTestEnv.waitFor

/** C5: the conversation info screen, opened from a private chat's title, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConversationInfoActivityTest {

    private lateinit var server: MessengerServer
    private lateinit var chat: PvChatActivity // the chat the info screen was last opened from

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
        // the host's part of MyApp.onCreate: the local database and the cache folder the tabs look downloaded files up in
        MyApp.realm = ir.velvania.mresalat.ui.localdatabase.LocalRealm.realm
        ApiConfig.cachePath = RuntimeEnvironment.getApplication().cacheDir.absolutePath
        // A connection event an earlier test left in the shared stream would reach the tabs as a reconnect; a fresh
        // process has none: clear it the way the app does, with a "not" event.
        MessageSchemas.stickerSchema.value = ChatPageLiveDataModel("0", "0", "not", 0, "", "", "not", FileData("", "", "", "", ""))
        // Likewise the player state an earlier test's (shadow) player left, which can stand past 100%: a stopped player's.
        MessageSchemas.reactionSchema.value = PlayingVoiceLiveDataModel("", "", 0, 0, 0, "00:00", app.chat3.PlayerAction.STOP, "", "", null, "", "PlayerSeekbar", "", 0)
    }

    @After
    fun stop() {
        server.stop()
    }

    /** What the server tells u1 about u2 (the screen's own profile request). */
    private fun infoOfU2(): JsonObject {
        // Asks the server directly as u1, so checks read the server's state rather than what the
        // screen shows.
        val c = URL(server.url + "/messenger/api/users/user-conversation-info/u2").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer " + server.tokenOf("u1"))
        return c.inputStream.use { JsonParser.parseString(it.readBytes().decodeToString()).asJsonObject }
    }

    /** Opens the chat with u2 as the chat list does and taps its title, which starts the info screen. */
    private fun openInfo(conversationId: String): ConversationInfoActivity {
        val chatIntent = Intent(RuntimeEnvironment.getApplication(), PvChatActivity::class.java)
            .putExtra("conversationId", conversationId)
            .putExtra("userId", "u2")
            .putExtra("targetId", "u2")
            .putExtra("title", "User two")
            .putExtra("targetType", "PERSONAL")
        chat = Robolectric.buildActivity(PvChatActivity::class.java, chatIntent).setup().get()
        chat.findViewById<View>(R.id.pvTitleBox).performClick()
        // The title click only records an intent on the chat's shadow. Checking its class name
        // fails early if something else was started.
        val started = shadowOf(chat).nextStartedActivity
        assertEquals(ConversationInfoActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(ConversationInfoActivity::class.java, started).setup().visible().get()
    }

    /**
     * Lists a view, then every descendant depth first, so the whole popup content can be searched
     * for text views.
     */
    private fun allViews(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

    /** Opens the screen's menu (a popup window) and taps the entry [title]. */
    private fun chooseMenu(info: ConversationInfoActivity, title: String) {
        info.binding.toolbar.menuButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val entries = allViews(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).filterIsInstance<TextView>()
        // The error names the titles that were found, so a missing entry fails showing the real
        // menu.
        var item: View = entries.firstOrNull { it.text.toString() == title } ?: error("no $title in " + entries.map { it.text })
        // The text view itself may have no listener, so the loop climbs through parents until it
        // reaches one with a click listener.
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirm() {
        // Clicks coordinatorFirstButton in the latest dialog. Remove, block, clear and delete all
        // confirm this way.
        ShadowDialog.getLatestDialog().findViewById<View>(ResourceIds.coordinatorFirstButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun infoFromTheChatShowsItsMediaAndFilesAndItsActionsReachTheServer() {
        server.sendFileAs("u2", "u1", "IMAGE", "photo.jpg", ByteArray(64))
        val file = server.sendFileAs("u2", "u1", "FILE", "notes.pdf", ByteArray(32))
        val conversationId = file.get("conversationId").asString
        // The file was fetched before: its copy sits in the cache under its attachment id (as DownloadWorker keeps it).
        File(ApiConfig.cachePath, file.getAsJsonObject("attachment").get("id").asString).writeBytes(ByteArray(32))
        val info = openInfo(conversationId)

        // The media tab lists the picture and the files tab the file, each only its own type.
        val media = info.supportFragmentManager.fragments.filterIsInstance<ChatMediaFragment>().single()
        val files = info.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        waitFor { media.view != null && files.view != null && media.recyclerview.adapter != null && files.recyclerview.adapter != null }
        // One item each: the image lands only in the media tab and the pdf only in the files tab.
        assertEquals(1, media.recyclerview.adapter!!.itemCount)
        assertEquals(1, files.recyclerview.adapter!!.itemCount)
        val fileRow = files.recyclerview.findViewHolderForAdapterPosition(0) as ChatAdapter2.PageViewHolder
        assertEquals(View.GONE, fileRow.download_button.visibility) // counted as downloaded: no download button
        // Each tab's title names its own kind: the tab titled "فایل‌ها" is the files list.
        val tabs = info.binding.tabLayout
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text.toString() == "فایل\u200cها" })!!.select()
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, so with default
        // ids the selected page is found from currentItem.
        assertEquals(files, info.supportFragmentManager.findFragmentByTag("f" + info.binding.viewPager.currentItem))

        // A file sent while the socket was down shows once it reconnects: the tab refetches its own type.
        server.sendFileAs("u2", "u1", "FILE", "minutes.pdf", ByteArray(16))
        // The NET_RECONNECTED event posted on MessageSchemas is what makes the tab refetch.
        MessageSchemas.post(ChatPageLiveDataModel("", "", "NET_RECONNECTED", 0, "", "", "not", FileData("", "", "", "", "")))
        waitFor { files.recyclerview.adapter!!.itemCount == 2 }
        assertEquals(2, files.recyclerview.adapter!!.itemCount)

        // Notifications off: the switch asks the server to mute the conversation.
        info.binding.notificationRow.notificationSwitch.performClick()
        // The switch's result is read from the server until isMuted is true. Only then is the
        // switch checked as off.
        waitFor { infoOfU2().get("isMuted").asBoolean }
        assertFalse(info.binding.notificationRow.notificationSwitch.isChecked)

        // u2 is one of u1's contacts: remove them, then (the screen opened again offers it) add them back under a name.
        waitFor { info.isInContacts }
        chooseMenu(info, "حذف از مخاطبین")
        confirm()
        waitFor { "u2" !in server.contactsOf("u1") }
        assertFalse("u2" in server.contactsOf("u1"))
        val again = openInfo(conversationId)
        chooseMenu(again, "افزودن به مخاطبین")
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(ResourceIds.editInput).setText("Ali")
        // The click on sheetCancelButton sends the add with the typed name, and the wait confirms
        // u2 on the server.
        sheet.findViewById<View>(ResourceIds.sheetCancelButton).performClick()
        waitFor { "u2" in server.contactsOf("u1") }
        assertTrue("u2" in server.contactsOf("u1"))

        // Report u2: the sheet lists the server's reasons for a user, and the one chosen is sent by its key.
        chooseMenu(info, "گزارش گفتگو")
        // The reasons come from the server, so the wait lasts until the sheet has built the view
        // with id resIdg0.
        waitFor { ShadowDialog.getLatestDialog().findViewById<View>(ResourceIds.resIdg0) != null }
        val report = ShadowDialog.getLatestDialog()
        assertEquals(listOf("کاربر کودک", "کاربر جعلی"), listOf(ResourceIds.resIdpc, ResourceIds.resIdB8).map { report.findViewById<TextView>(it).text.toString() })
        report.findViewById<View>(ResourceIds.resIdB8).performClick()
        report.findViewById<View>(ResourceIds.resIdg0).performClick()
        waitFor { server.reports().isNotEmpty() }
        // The server holds one report: u2, of type USER, with the reason key fake_user of the
        // entry clicked.
        assertEquals(listOf("u2", "USER", "fake_user"), listOf("entityId", "entityType", "reason").map { server.reports().single().get(it).asString })

        // Block u2.
        chooseMenu(info, "مسدود کردن")
        confirm()
        waitFor { infoOfU2().get("isBlocked").asBoolean }
        assertTrue(infoOfU2().get("isBlocked").asBoolean)

        // Clear the chat: the server hides its messages from u1.
        val hiddenForU1 = { server.messagesOf(conversationId).all { m -> m.getAsJsonArray("deletedFor").any { it.asString == "u1" } } }
        chooseMenu(info, "پاکسازی گفتگو")
        confirm()
        // isRestricted together with an empty chat list shows the clear reached both screens.
        waitFor { info.isRestricted && chat.adapter2.currentList.isEmpty() }
        assertTrue(hiddenForU1())
        assertTrue(chat.adapter2.currentList.isEmpty()) // the chat underneath shows it at once

        // Delete the chat: what came since is gone for u1 too.
        server.sendTextAs("u2", "u1", "again")
        // The screen is opened again after the new message, so the delete acts on a conversation
        // that has content again.
        val last = openInfo(conversationId)
        waitFor { chat.adapter2.currentList.isNotEmpty() }
        chooseMenu(last, "حذف گفتگو")
        confirm()
        // The delete both hides the messages on the server and finishes the info screen.
        waitFor { hiddenForU1() && last.isFinishing }
        assertTrue(hiddenForU1())
        assertEquals("گفتگو حذف شد", ShadowToast.getTextOfLatestToast())
        assertTrue(last.isFinishing && chat.adapter2.currentList.isEmpty())
    }

    @Test
    fun aVoicePlayedFromTheVoiceTabShowsItsProgressInThePlayerBar() {
        val voice = server.sendFileAs("u2", "u1", "I_VOICE", "hello.m4a", ByteArray(8))
        // Downloaded before: its copy sits in the cache, and the player knows its length.
        val copy = File(ApiConfig.cachePath, voice.getAsJsonObject("attachment").get("id").asString).apply { writeBytes(ByteArray(8)) }
        // ShadowMediaPlayer needs media info registered for the exact data source the service will
        // use, here the copy's file URI. Without it the shadow player has nothing to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.fromFile(copy)), ShadowMediaPlayer.MediaInfo(60_000, 0)) // a minute: the test never plays it out
        val info = openInfo(voice.get("conversationId").asString)
        val voices = info.supportFragmentManager.fragments.filterIsInstance<ChatFragment2>().single()
        waitFor { voices.view != null && voices.recyclerview.adapter?.itemCount == 1 }

        (voices.recyclerview.findViewHolderForAdapterPosition(0) as ChatAdapter2.PageViewHolder).single_chat_list_item.performClick()
        // The voice click only records the service intent. The service is built from it and
        // started by hand.
        val played = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        val player = Robolectric.buildService(MyMediaPlayerService::class.java, played).create().startCommand(0, 1)
        val slider = info.findViewById<Slider>(R.id.sliderVolice)
        // Waits until the player's progress has moved the slider above 1.
        waitFor { slider.value > 1f }
        // Drawing makes the Material Slider check its value against its range, so a value outside
        // it fails here.
        slider.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(200, 40, android.graphics.Bitmap.Config.ARGB_8888))) // the bar as the screen draws it
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.included_sub_header_player).visibility)
        assertTrue(slider.value > 1f) // past the old 0..1 range
        player.destroy() // no voice plays on into the next test
    }
}
