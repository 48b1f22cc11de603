/*
 * Drives the private, saved-messages, group and support chat screens under Robolectric against a
 * MessengerServer, checking how received albums and files open, save to the phone or queue a
 * download, and how messages reach another chat through the forward sheet. Each test seeds
 * messages through the server and opens an activity with the extras the chat list passes. It waits
 * for the seeded message to appear in adapter2, then acts on that message's row and checks the
 * server's stored messages, WorkManager's queued work, or the fragment or intent the screen
 * started. start() must run before any screen is built, because it points ApiConfig at the server,
 * signs the app in as u1 and clears the default Realm the chat screens read. openChat,
 * tapPlaysVideo and sendThroughForwardSheet hold the steps that several tests share.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.posting.ChatViewModel
import ir.velvania.mresalat.bottomsheet.ForwardBottomSheetFragment
import ir.velvania.mresalat.bottomsheet.MediaPreviewBottomSheet
import ir.velvania.mresalat.services.MediaTestEnv
import ir.velvania.mresalat.ui.localdatabase.AlbumFileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppPreferences
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubserver.MessengerServer
import java.net.URL
import java.time.Duration
import ir.velvania.mresalat.services.MediaTestEnv.waitFor

/** E2 and C2 from a private chat's rows: a received album shows in its row and opens in the album viewer, a file is saved, a message is forwarded through the sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChatFilesAndForwardTest {

    /**
     * Each test gets a new server: start() creates and starts it, and stop() shuts it down.
     */
    private lateinit var server: MessengerServer

    @Before
    fun start() {
        // The url is read only after start(). ApiConfig.SERVER_URL is set from it before any
        // activity or view model exists, so requests the app builds from SERVER_URL reach this
        // test's server.
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        // init has to come before the two puts. Storing u1's token and user id makes every screen
        // below act as u1.
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        // Deletes the realm file that a default configuration names, so rows cached by an earlier
        // test do not show up in this test's lists. The empty schema set is only needed to build
        // the configuration.
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
        MyApp.realm = ir.velvania.mresalat.ui.localdatabase.LocalRealm.realm // the default realm MyApp.onCreate opens
    }

    @After
    fun stop() {
        // Shuts this test's server down; the next test starts its own.
        server.stop()
    }

    /** Opens the chat of u1 with u2 the way the chat list does, once [messageId] is in it. */
    private fun openChat(conversationId: String, messageId: String): PvChatActivity {
        // Both userId and targetId name the other side, u2, and targetType PERSONAL asks for a
        // private chat.
        val intent = Intent(RuntimeEnvironment.getApplication(), PvChatActivity::class.java)
            .putExtra("conversationId", conversationId)
            .putExtra("userId", "u2")
            .putExtra("targetId", "u2")
            .putExtra("title", "User two")
            .putExtra("targetType", "PERSONAL")
        // setup() takes the activity through create, start, resume and visible, so it begins
        // loading its rows. Rows arrive asynchronously, so openChat waits for this particular
        // message id rather than for any row, since other messages can land first.
        val activity = Robolectric.buildActivity(PvChatActivity::class.java, intent).setup().get()
        waitFor { activity.adapter2.currentList.any { it.messageId == messageId } }
        return activity
    }

    @Test
    fun aReceivedAlbumOpensInTheAlbumViewerWithEachFilesDownloadUrl() {
        // The two payloads differ, so the byte check below also catches files that come back in
        // the wrong order.
        val bytes = arrayOf("first".toByteArray(), "second".toByteArray())
        val sent = server.sendAlbumAs("u2", "u1", arrayOf("a.jpg", "b.jpg"), bytes)
        val activity = openChat(sent.get("conversationId").asString, sent.get("messageId").asString)

        // The row shows the album's cells; a tap on it opens the album.
        val row = activity.recyclerview.findViewHolderForAdapterPosition(activity.adapter2.currentList.indexOfFirst { it.messageId == sent.get("messageId").asString })!!.itemView
        // The album cell list inside the row has one cell per file, so 2 matches the two files
        // sent.
        assertEquals(2, row.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.pvMessageAlbum).adapter!!.itemCount)
        row.performClick()
        // The sheet is added asynchronously. The wait is for its view, not just the fragment,
        // because the pager is looked up inside that view.
        waitFor { activity.supportFragmentManager.findFragmentByTag("MediaPreviewDialog")?.view != null }

        val sheet = activity.supportFragmentManager.findFragmentByTag("MediaPreviewDialog") as MediaPreviewBottomSheet
        val pager = sheet.requireView().findViewById<ViewPager2>(ResourceIds.viewPager)
        assertEquals(2, pager.adapter!!.itemCount)
        // For each index i, the mediaList argument must hold DOWNLOAD_URL plus the server's id for
        // album file i. Fetching that url must return the bytes uploaded at i: "first" for 0 and
        // "second" for 1.
        val files = sheet.requireArguments().getParcelableArrayList<AlbumFileData>("mediaList")!!
        val albums = sent.getAsJsonArray("albums")
        for (i in 0..1) {
            assertEquals(ApiConfig.DOWNLOAD_URL + albums[i].asJsonObject.get("id").asString, files[i].attachmentUrls)
            assertArrayEquals(bytes[i], URL(files[i].attachmentUrls).readBytes())
        }
    }

    @Test
    fun savingAReceivedAlbumSavesEachOfItsPhotosUnderItsOwnName() {
        // WorkManager is prepared before the activity is built. This test reads its result from
        // the content resolver, not from the returned WorkManager.
        MediaTestEnv.workManager(RuntimeEnvironment.getApplication())
        // Builds real JPEG bytes: an 8 by 8 ARGB bitmap filled with one colour and compressed at
        // quality 90. Red and blue therefore give two different files.
        val jpeg = { colour: Int -> java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray() }
        val sent = server.sendAlbumAs("u2", "u1", arrayOf("a.jpg", "b.jpg"), arrayOf(jpeg(Color.RED), jpeg(Color.BLUE)))
        val activity = openChat(sent.get("conversationId").asString, sent.get("messageId").asString)

        // The row's long-press menu saves the album to the phone.
        activity.recyclerview.findViewHolderForAdapterPosition(activity.adapter2.currentList.indexOfFirst { it.messageId == sent.get("messageId").asString })!!.itemView.performLongClick()
        // The long press showed a PopupMenu. Its save item is picked by title and handed straight
        // to the menu's click listener; single() fails if that title is missing or appears twice.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick((0 until menu.menu.size()).map { menu.menu.getItem(it) }.single { it.title == PvChatActivity.ROW_SAVE_FILE })
        // A lambda, so every poll rereads the _display_name of each insert the shadow content
        // resolver has recorded so far.
        val saved = { shadowOf(RuntimeEnvironment.getApplication().contentResolver).insertStatements.map { it.contentValues.getAsString("_display_name") } }
        // Two inserts are expected, one for each photo in the album.
        waitFor { saved().size == 2 }

        // Each photo is saved as its album id plus .jpg, not as a.jpg or b.jpg. The names are
        // compared as sets, so the save order does not matter.
        assertEquals(sent.getAsJsonArray("albums").map { it.asJsonObject.get("id").asString + ".jpg" }.toSet(), saved().toSet())
        assertEquals("تصویر ذخیره شد", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSavedImageOpensTheConversationsMediaViewerAtThatImage() {
        // Both images go from u1 to u1, the saved-messages conversation. The second one is the
        // image that gets opened.
        server.sendFileAs("u1", "u1", "IMAGE", "one.jpg", "one".toByteArray())
        val second = server.sendFileAs("u1", "u1", "IMAGE", "two.jpg", "two".toByteArray())
        val intent = Intent(RuntimeEnvironment.getApplication(), PersonalStorageChatActivity::class.java)
            .putExtra("conversationId", second.get("conversationId").asString)
            .putExtra("userId", "u1")
            .putExtra("targetId", "u1")
            .putExtra("title", "Me")
            .putExtra("targetType", "PERSONAL")
        val activity = Robolectric.buildActivity(PersonalStorageChatActivity::class.java, intent).setup().get()
        waitFor { activity.adapter2.currentList.size == 2 }

        // openFile is called directly with the second message's row instead of tapping the row.
        activity.openFile(activity.adapter2.currentList.single { it.messageId == second.get("messageId").asString })
        waitFor { activity.supportFragmentManager.findFragmentByTag("MediaPreviewDialog")?.view != null }

        val sheet = activity.supportFragmentManager.findFragmentByTag("MediaPreviewDialog") as MediaPreviewBottomSheet
        val pager = sheet.requireView().findViewById<ViewPager2>(ResourceIds.viewPager)
        // The pager holds both images of the conversation, not only the one that was opened.
        assertEquals(2, pager.adapter!!.itemCount)
        // The viewer opens at the tapped image among the chat's media.
        val media = app.chat2.ChatRepository.getConversationMedia(second.get("messageId").asString, "")
        assertEquals(media.indexOfFirst { it.messageId == second.get("messageId").asString }, pager.currentItem)
    }

    @Test
    fun savingAReceivedFileQueuesItsDownloadToTheGallery() {
        // The returned WorkManager is kept to look up the unique work named after the message id.
        val workManager = MediaTestEnv.workManager(RuntimeEnvironment.getApplication())
        val sent = server.sendFileAs("u2", "u1", "IMAGE", "photo.jpg", "pixels".toByteArray())
        val messageId = sent.get("messageId").asString
        val activity = openChat(sent.get("conversationId").asString, messageId)

        // saveFileInPhone is called directly with the received row.
        activity.saveFileInPhone(activity.adapter2.currentList.single { it.messageId == messageId })
        waitFor { workManager.getWorkInfosForUniqueWork(messageId).get().isNotEmpty() }

        // single() requires exactly one piece of work under that unique name.
        val work = workManager.getWorkInfosForUniqueWork(messageId).get().single()
        assertEquals(true, work.tags.contains(messageId))
        val id = sent.getAsJsonObject("attachment").get("id").asString
        // The work spec is read through the work database's DAO on a separate single-thread
        // executor. get() blocks until that read returns, and !! fails the test if no spec has
        // this id.
        val spec = java.util.concurrent.Executors.newSingleThreadExecutor().submit(java.util.concurrent.Callable { workManager.workDatabase.workSpecDao().getWorkSpec(work.id.toString()) }).get()!!
        // The download worker's input must carry the literal downloadType value, and a url made of
        // DOWNLOAD_URL plus the attachment id.
        assertEquals("downloadType", spec.input.getString("downloadType"))
        assertEquals(ApiConfig.DOWNLOAD_URL + id, spec.input.getString("url"))
    }

    @Test
    fun aReceivedFileIsDownloadedOnceThenOpensAndAStoredVoicePlays() {
        MediaTestEnv.workManager(RuntimeEnvironment.getApplication())
        val file = server.sendFileAs("u2", "u1", "FILE", "notes.pdf", "pages".toByteArray())
        val voice = server.sendFileAs("u2", "u1", "I_VOICE", "hello.m4a", "voice".toByteArray())
        // openChat waits for the voice message, which was sent second, rather than for the file.
        val activity = openChat(file.get("conversationId").asString, voice.get("messageId").asString)
        // tap clicks a message's row by id. stored is true only when that row's localUrl names a
        // file that exists on disk.
        val tap = { id: String -> activity.recyclerview.findViewHolderForAdapterPosition(activity.adapter2.currentList.indexOfFirst { it.messageId == id })!!.itemView.performClick() }
        val stored = { id: String -> activity.adapter2.currentList.single { it.messageId == id }.localUrl?.let { java.io.File(it).isFile } == true }

        // The first tap downloads the file; the second opens the stored copy instead of downloading it again.
        tap(file.get("messageId").asString)
        // The first tap downloads the file, so the test waits until the row's local copy exists
        // before tapping again.
        waitFor { stored(file.get("messageId").asString) }
        tap(file.get("messageId").asString)
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        // The started intent carries the real view intent in EXTRA_INTENT, the way
        // Intent.createChooser wraps its target.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getParcelableExtra(android.content.Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The stored copy is named after the attachment id plus .pdf, not notes.pdf.
        assertEquals(file.getAsJsonObject("attachment").get("id").asString + ".pdf", opened.data!!.lastPathSegment)

        // A stored voice plays in the player service.
        tap(voice.get("messageId").asString)
        waitFor { stored(voice.get("messageId").asString) }
        tap(voice.get("messageId").asString)
        // On the second tap the stored voice goes to a started service, not an activity.
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null }
        val played = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals("com.example.musicplayer.action.START_FOREGROUND", played.action)
        // The url extra is a local path, and the file at that path holds exactly the bytes
        // uploaded as the voice.
        assertArrayEquals("voice".toByteArray(), java.io.File(played.getStringExtra("url")!!).readBytes())
    }

    @Test
    fun aRoundVideoOpensInTheVideoPlayerNotTheMediaViewer() {
        // Received in the private chat.
        val received = server.sendFileAs("u2", "u1", "I_VIDEO", "round.mp4", "frames".toByteArray())
        val chat = openChat(received.get("conversationId").asString, received.get("messageId").asString)
        // The row is checked first in the private chat, then in saved messages. Both screens take
        // a PvChatActivity.MessageAdapter here.
        tapPlaysVideo(chat, chat.recyclerview, chat.adapter2, received)

        // Kept in saved messages.
        val kept = server.sendFileAs("u1", "u1", "I_VIDEO", "kept.mp4", "frames".toByteArray())
        val intent = Intent(RuntimeEnvironment.getApplication(), PersonalStorageChatActivity::class.java).putExtra("conversationId", kept.get("conversationId").asString)
            .putExtra("userId", "u1").putExtra("targetId", "u1").putExtra("title", "Me").putExtra("targetType", "PERSONAL")
        val saved = Robolectric.buildActivity(PersonalStorageChatActivity::class.java, intent).setup().get()
        waitFor { saved.adapter2.currentList.any { it.messageId == kept.get("messageId").asString } }
        // The same check runs for the row kept in saved messages.
        tapPlaysVideo(saved, saved.recyclerview, saved.adapter2, kept)
    }

    /** Taps [sent]'s row: the device's video player is offered its download url, and no media viewer opens. */
    private fun tapPlaysVideo(activity: androidx.fragment.app.FragmentActivity, recycler: androidx.recyclerview.widget.RecyclerView, rows: PvChatActivity.MessageAdapter, sent: com.google.gson.JsonObject) {
        recycler.findViewHolderForAdapterPosition(rows.currentList.indexOfFirst { it.messageId == sent.get("messageId").asString })!!.itemView.performClick()
        val viewer = { activity.supportFragmentManager.findFragmentByTag("MediaPreviewDialog") }
        // The wait ends on whichever appears first, a started activity or the media viewer, so the
        // wrong path shows up as a failed assertion instead of an endless wait.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null || viewer() != null }
        // The viewer must not have opened.
        assertEquals(null, viewer())
        val video = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertEquals("video/*", video.type)
        assertEquals(ApiConfig.DOWNLOAD_URL + sent.getAsJsonObject("attachment").get("id").asString, video.dataString)
    }

    @Test
    fun aGroupsFileRowOffersSavingToThePhoneAndItsFileAndAlbumRowsOpen() {
        val workManager = MediaTestEnv.workManager(RuntimeEnvironment.getApplication())
        // The group is looked up by its name on the server. The file and the album are both sent
        // into it by u2.
        val groupId = server.groupIdOf("گروه دوستان")
        val sent = server.sendFileAs("u2", groupId, "FILE", "notes.pdf", "pages".toByteArray())
        val album = server.sendAlbumAs("u2", groupId, arrayOf("a.jpg", "b.jpg"), arrayOf("first".toByteArray(), "second".toByteArray())).get("messageId").asString
        val messageId = sent.get("messageId").asString
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupChatActivity::class.java)
            .putExtra("conversationId", sent.get("conversationId").asString).putExtra("targetId", groupId)
            .putExtra("title", "گروه دوستان").putExtra("targetType", "GROUP").putExtra("canSendMessage", true)
        val activity = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().get()
        // The wait is for the album, which was sent after the file.
        waitFor { activity.adapter2.currentList.any { it.messageId == album } }

        // Invokes the file row's open action. The save entry of the AlertDialog it shows is found
        // by its text and clicked through the dialog's ListView.
        OpenFileRef(activity)(activity.adapter2.currentList.single { it.messageId == messageId })
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val save = (0 until dialog.listView.adapter.count).single { dialog.listView.adapter.getItem(it) == PvChatActivity.ROW_SAVE_FILE }
        dialog.listView.performItemClick(null, save, save.toLong())
        waitFor { workManager.getWorkInfosForUniqueWork(messageId).get().isNotEmpty() }

        // As in the private chat, exactly one piece of work is queued under the message id, with
        // the same download input.
        val work = workManager.getWorkInfosForUniqueWork(messageId).get().single()
        val spec = java.util.concurrent.Executors.newSingleThreadExecutor().submit(java.util.concurrent.Callable { workManager.workDatabase.workSpecDao().getWorkSpec(work.id.toString()) }).get()!!
        assertEquals("downloadType", spec.input.getString("downloadType"))
        assertEquals(ApiConfig.DOWNLOAD_URL + sent.getAsJsonObject("attachment").get("id").asString, spec.input.getString("url"))

        // "باز کردن" on a row: the album shows its pages; the file is downloaded, then its stored copy opens.
        val open = { id: String ->
            activity.recyclerview.findViewHolderForAdapterPosition(activity.adapter2.currentList.indexOfFirst { it.messageId == id })!!.itemView.performClick()
            val menu = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            val at = (0 until menu.listView.adapter.count).single { menu.listView.adapter.getItem(it) == GroupChatActivity.ROW_OPEN }
            menu.listView.performItemClick(null, at, at.toLong())
        }
        // Opening the album shows a viewer with one page per file.
        open(album)
        waitFor { activity.supportFragmentManager.findFragmentByTag("MediaPreviewDialog")?.view != null }
        assertEquals(2, activity.supportFragmentManager.findFragmentByTag("MediaPreviewDialog")!!.requireView().findViewById<ViewPager2>(ResourceIds.viewPager).adapter!!.itemCount)
        // The first open downloads the file. The wait is until the row's localUrl names a real
        // file; only then does the second open start a view intent for the stored copy.
        open(messageId)
        waitFor { activity.adapter2.currentList.single { it.messageId == messageId }.localUrl?.let { java.io.File(it).isFile } == true }
        open(messageId)
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
        // Read again on a second visit (with a newer message), the album keeps its two files.
        server.sendTextAs("u2", groupId, "later")
        // A second screen is built from the same intent after a newer text. Once that text is
        // listed, the album row must still hold both of its files.
        val again = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().get()
        waitFor { again.adapter2.currentList.any { it.text == "later" } }
        assertEquals(2, again.adapter2.currentList.single { it.messageId == album }.albums?.size)
    }

    @Test
    fun aMessageForwardedThroughTheSheetReachesTheChosenChat() {
        // u3 writes first, so a u1 and u3 conversation exists for the forward list to offer.
        server.sendTextAs("u3", "u1", "hi")
        // Right after sign-in, with no visit to the new-conversation screen: the message tab the app opens on fills the forward list.
        Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("conversation", "2")).setup()
        // A search with an empty query has to list u3 before the forward sheet can offer that
        // chat.
        waitFor { ChatPageViewModel2().search("").any { it.userOrConversationId == "u3" } }
        val sent = server.sendTextAs("u2", "u1", "pass it on")
        val activity = openChat(sent.get("conversationId").asString, sent.get("messageId").asString)

        // GotoForwardAction is invoked on the row; it opens the forward sheet that
        // sendThroughForwardSheet then drives.
        GotoForwardAction(activity)(activity.adapter2.currentList.single { it.text == "pass it on" })
        sendThroughForwardSheet(activity, "u3")

        val withU3 = server.conversationOf("u1", "u3")
        waitFor { server.messagesOf(withU3).any { it.get("text").asString == "pass it on" } }
        // The copy in the u3 chat names u2, the message's original sender, as forwarderId, not u1,
        // who forwarded it.
        assertEquals("u2", server.messagesOf(withU3).first { it.get("text").asString == "pass it on" }.get("forwarderId").asString)
    }

    @Test
    fun theSupportChatForwardsItsSelectionThroughTheSheetAndLeavesSelecting() {
        server.sendTextAs("u3", "u1", "hi")
        // Here the forward list is filled by loading contacts directly, not by opening
        // MainActivity.
        ChatViewModel("Bearer " + server.tokenOf("u1"), RuntimeEnvironment.getApplication()).loadContacts(0, 300, "")
        waitFor { ChatPageViewModel2().search("").any { it.userOrConversationId == "u3" } }
        // The support chat is a new conversation for u1. Its targetId is the server's group id for
        // support.
        val conversationId = server.newSupportConversation("u1", "support")
        server.sendTextAs("u1", conversationId, "my question")
        val intent = Intent(RuntimeEnvironment.getApplication(), AdminSupportChatActivity::class.java)
            .putExtra("conversationId", conversationId).putExtra("targetId", server.groupIdOf("support"))
            .putExtra("title", "support").putExtra("targetType", "SUPPORT").putExtra("canSendMessage", true)
        val activity = Robolectric.buildActivity(AdminSupportChatActivity::class.java, intent).setup().get()
        waitFor { activity.adapter2.currentList.any { it.text == "my question" } }

        // A long press on the row selects it, and the manage bar's forward button then forwards
        // that selection.
        activity.adapter2.currentList.single { it.text == "my question" }.let { row ->
            activity.recyclerview.findViewHolderForAdapterPosition(activity.adapter2.currentList.indexOf(row))!!.itemView.performLongClick()
        }
        activity.findViewById<android.view.View>(R.id.groupManageForward).performClick()
        sendThroughForwardSheet(activity, "u3")

        val withU3 = server.conversationOf("u1", "u3")
        waitFor { server.messagesOf(withU3).any { it.get("text").asString == "my question" } }
        // After sending, the screen must leave selecting: the selection empties and the counter
        // shows 0.
        waitFor { activity.selectedList.isEmpty() }
        assertEquals("0", activity.chatMessageManageNumber.text.toString())
    }

    /** Picks [userId] in the forward sheet the chat screen opened, then taps its send row. */
    private fun sendThroughForwardSheet(activity: androidx.fragment.app.FragmentActivity, userId: String) {
        // The sheet is added asynchronously, so the test waits until its tag can be found.
        waitFor { activity.supportFragmentManager.findFragmentByTag("ForwardBottomSheetFragment") != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("ForwardBottomSheetFragment") as ForwardBottomSheetFragment
        val rows = sheet.recyclerview.adapter as app.chat.media.ForwardListAdapter2
        // The row for userId is found by its index in the adapter's own list. The holder is
        // created and bound by hand at that index, so its click listener is set without depending
        // on the RecyclerView laying that row out.
        val index = rows.mList.indexOfFirst { it.userOrConversationId == userId }
        val holder = rows.createViewHolder(sheet.recyclerview, rows.getItemViewType(index))
        rows.bindViewHolder(holder, index)
        holder.single_chat_list_item.performClick()
        // buttomclick is the sheet's send row, and a click on it forwards to every chat picked so
        // far.
        sheet.buttomclick!!.performClick()
    }
}
