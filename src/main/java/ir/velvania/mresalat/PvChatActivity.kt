/*
 * Runs the one-to-one chat screen. It reads the intent extras and resolves the conversation id,
 * from the local store first and then from the server. It shows stored messages from Realm and
 * refreshes them page by page from the messenger API. Server pages are written to the store, and
 * showLocalMessages rebuilds the list from there, so rows follow chatPageServerOrder. Sending,
 * editing, forwarding, reacting, deleting and reporting call the API on coroutines, and most
 * refresh the list on success. Selection state lives in selectedList and is mirrored into the
 * adapter and the swapped headers and footers. The nested MessageAdapter draws rows keyed by
 * message id.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.chatPageServerOrder
import app.chat2.ChatStore
import ir.velvania.mresalat.bottomsheet.ChatMainBottomSheet
import ir.velvania.mresalat.bottomsheet.ForwardBottomSheetFragment
import ir.velvania.mresalat.ui.api.postgetmodel.FilePostModel
import ir.velvania.mresalat.ui.localdatabase.AlbumFileData
import io.realm.kotlin.types.RealmList
import ir.velvania.mresalat.services.ChatFileUpload
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import api.service.ApiClient
import api.service.MessengerApi
import app.chat3.Audience
import app.dialogs.ReactionDialogFragment
import app.chat3.MessageType
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.realm.kotlin.ext.query
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.dataclass.PublicReport
import ir.velvania.mresalat.ui.api.dataclass.ReactionUser
import ir.velvania.mresalat.ui.api.dataclass.MessageRecieveReactionModel
import ir.velvania.mresalat.ui.views.ReactionView
import com.google.gson.Gson
import ir.velvania.mresalat.ui.constants.AudioPlayerClickType
import ir.velvania.mresalat.ui.api.postgetmodel.DeleteMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.EditMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.ForwardMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import ir.velvania.mresalat.ui.api.postgetmodel.PostReportModel
import ir.velvania.mresalat.ui.api.postgetmodel.SeenPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.SoundManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import permission.PermissionManager
import ir.velvania.mresalat.bottomsheet.showLocation
import app.chat3.GestureEvent
import ir.velvania.mresalat.ui.api.postgetmodel.IntentFileData
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AudioRecorder

/**
 * The private chat with one user. Opened from the chat list, NewConversation, ConversationInfoActivity
 * and GramProfileActivity with the extras conversationId, userId, targetId, title, isMuted, targetType
 * and the avatar; the pieces of this file's screen (SendTextChunks, EditMessageRef, GotoReplyAction,
 * ExitSelectionMode, ...) call back into the members below.
 */
class PvChatActivity : AppCompatActivity(), VoiceRecordingHost {

    // Intent extras
    var conversationId: String = ""
    var userId: String = ""
    var targetId: String = ""
    var targetType: String = "PERSONAL"
    var chatTitle: String = ""
    var avatarThumbnailUrl: String = ""
    var avatarThumbnailId: String = ""
    var openType: String = "normal"
    var muted: Boolean = false
    var shareMessageTempId: String? = ""

    // List state
    var unreadCount: Int = 0
    var unreadMeaageNumber: Int = 0
    /**
     * Set to the number of rows each time showLocalMessages rebuilds the list.
     */
    var currentListSize: Int = 0
    var firstLoadDone: Boolean = false
    /**
     * True while loadNextPage has a request in flight, so a second scroll to the top cannot start
     * an overlapping older-page load.
     */
    var loadPaging: Boolean = false
    /**
     * The server's page number of the last page stored. Together with totalPages it bounds
     * loadNextPage.
     */
    var currentPage: Int = 0
    /**
     * Stays 0 until a fetch succeeds, so loadNextPage returns at once (0 + 1 >= 0) until the first
     * page has been loaded.
     */
    var totalPages: Int = 0
    /**
     * Set to "DELETE" or "REPLY" by the manage footer's buttons just before SelectionAction runs.
     */
    var footerState: String = ""
    /**
     * The rows last shown by showLocalMessages, replaced as a new list on each rebuild.
     */
    var data2: MutableList<ChatPageSchema> = mutableListOf()
    /**
     * The chosen rows, matched by messageId. While it is non-empty, a tap or long tap on a row
     * toggles that row instead of opening it or its menu.
     */
    var selectedList: MutableList<ChatPageSchema> = mutableListOf()
    /**
     * A copy of selectedList, rebuilt by toggleSelection and cleared by exitSelection.
     */
    var deleteMessagelist: MutableList<ChatPageSchema> = mutableListOf()
    var pinnedMessages: MutableList<ChatPageSchema> = mutableListOf()
    var messageItems: MutableList<ChatPageSchema> = mutableListOf()
    /**
     * The message the next send replies to. sendMediaMessage takes it and closeReplyState clears
     * it.
     */
    var replyMessage: ChatPageSchema? = null
    /**
     * While non-null, the next typed text edits this message instead of going out as a new one.
     */
    var editMessage: ChatPageSchema? = null
    /**
     * Used by the message report methods as the target when nothing is selected.
     */
    var forwardOrReplyMessage: ChatPageSchema? = null

    // Views
    lateinit var recyclerview: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter2: MessageAdapter
    lateinit var titleView: TextView
    lateinit var lastSeenView: TextView
    lateinit var muteIconView: ImageView
    lateinit var chatInput: EditText
    lateinit var unread_badge: TextView
    lateinit var scrollDown: FloatingActionButton
    lateinit var duringRefresh: View
    lateinit var replyBar: View
    lateinit var replyText: TextView
    lateinit var messageMainHeader: View
    lateinit var messageManageHeader: View
    lateinit var messageMainFooter: View
    lateinit var messageManageFooter: View
    lateinit var chatMessageManageNumber: TextView

    // Voice playback
    var mediaPlayer: MediaPlayer = MediaPlayer()
    lateinit var circularSeekBar: SeekBar
    /**
     * onDestroy removes every callback and message posted on it, so nothing queued here runs after
     * the screen is gone.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Built in bindViews as an AudioProgressTicker with its own fresh IntRef.
     */
    lateinit var runnable: Runnable

    lateinit var soundManager: SoundManager
    override lateinit var permissionManager: PermissionManager

    // Recording a voice (the footer's record button, RecordAudioPermissionCallback)
    var presState: GestureEvent = GestureEvent.NOT_EVENT_YET
    override var recording: Boolean = false
    override val audioRecorder = AudioRecorder()

    /**
     * Created on first use, so screens that never call the server do not build a client.
     */
    val api: MessengerApi by lazy { ApiClient.instance.create(MessengerApi::class.java) }

    /** Sends run one at a time, in the order they were made (chunks of a long text stay in order). */
    private val sendDispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * The lock is held for the whole request. With the single-thread dispatcher alone, a send that
     * suspends (for example in withContext to Main) would let the next send start before it
     * finished.
     */
    private val sendLock = Mutex()

    /**
     * Read from preferences on every access, so a refreshed access token is picked up by the next
     * call.
     */
    val bearerToken: String
        get() = "Bearer " + AppPreferences.getValueFromPreference(TokenKeys.accessToken)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pv_chat)
        permissionManager = PermissionManager(this)
        soundManager = SoundManager(this)
        readExtras(intent)
        // Views must be bound before the title, mute icon and any list update touch them.
        bindViews()
        titleView.text = chatTitle
        muteIconView.visibility = if (muted) View.VISIBLE else View.GONE
        // With no conversation id in the extras, the local store is asked by target id; an unknown
        // target leaves it empty.
        if (conversationId.isEmpty()) conversationId = ChatPageViewModel2().getConversationIdByTarget(targetId) ?: ""
        if (conversationId.isNotEmpty()) {
            showLocalMessages()
            // Stored rows show at once; then the first page of 100 is fetched, stored and the list
            // rebuilt.
            loadMessages(0, 100)
        } else {
            duringRefresh.visibility = View.GONE
            // No list row: the server names the conversation with this user, if there is one, and its history loads.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val found = api.getUserConversationInfo(bearerToken, targetId).body()?.conversationId.orEmpty()
                    // Checked again because a send finishing in the meantime may already have set
                    // conversationId from its answer.
                    if (conversationId.isEmpty() && found.isNotEmpty()) {
                        conversationId = found
                        loadMessages(0, 100)
                    }
                } catch (e: Exception) {
                    e.toString()
                }
            }
        }
        // A sent file's row follows its upload: once the server has the message, the page is read again;
        // a downloaded file's row takes its stored copy.
        MessageSchemas.fileSchema.observe(this) { if (it.type == "UploadAndSentDone") loadMessages(0, 100) else if (it.type == "DownloadDone") showLocalMessages() }
        // A message of this chat stored from elsewhere (the socket's new, edited or deleted message) shows here, seen.
        MessageSchemas.conversationEvents().observe(this) { if (it.type == "CONVERSATION_UPDATE" && it.conversationId == conversationId) { showLocalMessages(); lifecycleScope.launch(Dispatchers.IO) { markSeen() } } }
        // Only on the first creation, so a recreated activity (for example after rotation) does
        // not send the shared items twice.
        if (savedInstanceState == null) sendSharedData(intent)
    }

    override fun onDestroy() {
        // The recorder stops and pending main-thread callbacks are dropped before the player and
        // the sound manager are released.
        audioRecorder.stop()
        mainHandler.removeCallbacksAndMessages(null)
        mediaPlayer.release()
        soundManager.release()
        super.onDestroy()
    }

    /**
     * The two ids fill each other in: with only targetId "42", both become "42"; with only userId
     * "7", targetId falls back to it and both are "7".
     */
    private fun readExtras(intent: Intent) {
        conversationId = intent.getStringExtra("conversationId") ?: ""
        userId = intent.getStringExtra("userId") ?: ""
        targetId = intent.getStringExtra("targetId")?.ifEmpty { null } ?: userId
        if (userId.isEmpty()) userId = targetId
        targetType = intent.getStringExtra("targetType") ?: "PERSONAL"
        chatTitle = intent.getStringExtra("title") ?: ""
        avatarThumbnailUrl = intent.getStringExtra("avatarThumbnailUrl") ?: ""
        avatarThumbnailId = intent.getStringExtra("avatarThumbnailId") ?: ""
        openType = intent.getStringExtra("openType") ?: "normal"
        muted = intent.getBooleanExtra("isMuted", false)
        unreadCount = intent.getIntExtra("unreadCount", 0)
        // Never null after this; a missing extra gives an empty string.
        shareMessageTempId = intent.getStringExtra("shareMessageTempId") ?: ""
    }

    private fun bindViews() {
        recyclerview = requireViewById(R.id.pvRecycler)
        layoutManager = LinearLayoutManager(this)
        // Rows stack from the bottom, so a short chat sits next to the input and the newest
        // message is nearest it.
        layoutManager.stackFromEnd = true
        recyclerview.layoutManager = layoutManager
        // Taps go to OpenFileAction, long taps to showMessageMenu and reaction taps to
        // ReactionDialogAction.
        adapter2 = MessageAdapter(OpenFileAction(this), { view, item -> showMessageMenu(view, item) }, ReactionDialogAction(this))
        recyclerview.adapter = adapter2
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Reaching the oldest shown row pages in the next older page.
                if (dy < 0 && !loadPaging && layoutManager.findFirstVisibleItemPosition() == 0) loadNextPage()
                // At the last row the scroll-down button and the unread badge hide; the button
                // shows again only on an upward scroll.
                if (layoutManager.findLastVisibleItemPosition() >= adapter2.itemCount - 1) {
                    scrollDown.hide()
                    unread_badge.visibility = View.GONE
                } else if (dy < 0) {
                    scrollDown.show()
                }
            }
        })
        titleView = requireViewById(R.id.pvTitle)
        lastSeenView = requireViewById(R.id.pvLastSeen)
        muteIconView = requireViewById(R.id.pvMuteIcon)
        chatInput = requireViewById(R.id.pvChatInput)
        unread_badge = requireViewById(R.id.unread_badge)
        scrollDown = requireViewById(R.id.scrollDown)
        duringRefresh = requireViewById(R.id.duringRefresh)
        replyBar = requireViewById(R.id.pvReplyBar)
        replyText = requireViewById(R.id.pvReplyText)
        messageMainHeader = requireViewById(R.id.pvMainHeader)
        messageManageHeader = requireViewById(R.id.pvManageHeader)
        messageMainFooter = requireViewById(R.id.pvMainFooter)
        messageManageFooter = requireViewById(R.id.pvManageFooter)
        chatMessageManageNumber = requireViewById(R.id.chatMessageManageNumber)
        // Made in code, not taken from the layout.
        circularSeekBar = SeekBar(this)
        runnable = AudioProgressTicker(this, Ref.IntRef())
        scrollDown.setOnClickListener {
            recyclerview.scrollToPosition(adapter2.itemCount - 1)
            unread_badge.visibility = View.GONE
            scrollDown.hide()
        }
        findViewById<View>(R.id.pvBack).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        findViewById<View>(R.id.pvTitleBox).setOnClickListener { openConversationInfo() }
        findViewById<View>(R.id.pvMenu).setOnClickListener { showMenu(it) }
        findViewById<View>(R.id.pvSend).setOnClickListener { sendTypedText() }
        findViewById<View>(R.id.pvEmoji).setOnClickListener { clickEmoji(true) }
        // The attachment sheet opens only from the permission request's callback.
        findViewById<View>(R.id.pvAttach).setOnClickListener { permissionManager.requestMediaPermissions(PermissionManager.MediaType.values()) { ChatMainBottomSheet().show(supportFragmentManager, "ChatMainBottomSheet") } }
        findViewById<View>(R.id.pvRecord).setOnClickListener { onRecordClick() }
        findViewById<View>(R.id.pvReplyClose).setOnClickListener { closeReplyState() }
        findViewById<View>(R.id.pvManageClose).setOnClickListener { exitSelection() }
        // Copies the text of the first selected message only, then leaves selection.
        findViewById<View>(R.id.pvManageCopy).setOnClickListener {
            selectedList.firstOrNull()?.let { copyToClibord(it) }
            exitSelection()
        }
        // footerState must be set before the shared handler runs; the reply button below does the
        // same with "REPLY".
        findViewById<View>(R.id.pvManageDelete).setOnClickListener { footerState = "DELETE"; handleSelectedMessagesAction() }
        findViewById<View>(R.id.pvManageReply).setOnClickListener { footerState = "REPLY"; handleSelectedMessagesAction() }
        findViewById<View>(R.id.pvManageForward).setOnClickListener {
            // Forwarding runs only with at least one row selected.
            if (selectedList.isNotEmpty()) ForwardSelectionAction(this)()
        }
    }

    fun getTargetIdm(): String = targetId

    /** Reads the stored messages of the conversation, oldest first (those of one second in the server's order, by message id). */
    fun localMessages(): List<ChatPageSchema> =
        LocalRealm.realm.query<ChatPageSchema>("conversationId == $0", conversationId).find()
            .filter { it.deletedAll != true }
            .distinctBy { it.messageId }
            .sortedWith(chatPageServerOrder)

    /**
     * The read happens on IO, and a failing read shows an empty list. The assignment and adapter
     * update happen on Main.
     */
    fun showLocalMessages() {
        lifecycleScope.launch(Dispatchers.IO) {
            val messages = try {
                localMessages()
            } catch (e: Exception) {
                emptyList()
            }
            withContext(Dispatchers.Main) {
                data2 = messages.toMutableList()
                // scrollToEnd runs in the commit callback, after the diff is applied, so it sees
                // the new item count.
                adapter2.submitList(messages) { scrollToEnd() }
                currentListSize = messages.size
                firstLoadDone = true
                // The loading view hides here only when there are rows; for an empty chat it is
                // hidden by loadMessages or by onCreate's no-conversation branch.
                if (messages.isNotEmpty()) duringRefresh.visibility = View.GONE
            }
        }
    }

    /** Fetches a page from the server, stores it, shows the stored rows and marks them seen. */
    fun loadMessages(page: Int, size: Int) {
        // The page goes to the store first and markSeen runs after it; the screen is then rebuilt
        // from the store rather than from the response.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.getMessages(bearerToken, conversationId, page, size)
                if (response.code() == 200) {
                    val model = response.body() ?: return@launch
                    ChatPageViewModel2().syncChatPageList(model.messages.content.toMutableList(), false)
                    currentPage = model.messages.number
                    totalPages = model.messages.totalPages
                    markSeen()
                }
            } catch (e: Exception) {
                e.toString()
            }
            // Also runs after a non-200 answer or an exception, so stored rows still show and the
            // loading view hides.
            withContext(Dispatchers.Main) {
                duringRefresh.visibility = View.GONE
                showLocalMessages()
            }
        }
    }

    /** Loads the next older page once the oldest shown row is reached. */
    fun loadNextPage() {
        // With currentPage 2 and totalPages 3, 2 + 1 >= 3, so there is no older page and nothing
        // is requested.
        if (loadPaging || currentPage + 1 >= totalPages) return
        loadPaging = true
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.getMessages(bearerToken, conversationId, currentPage + 1, 100)
                if (response.code() == 200) {
                    val model = response.body()!!
                    ChatPageViewModel2().syncChatPageList(model.messages.content.toMutableList(), false)
                    currentPage = model.messages.number
                    val rows = localMessages()
                    // The older rows are shown without the scroll to the end that
                    // showLocalMessages does.
                    withContext(Dispatchers.Main) { adapter2.submitList(rows) }
                }
            } catch (e: Exception) {
                e.toString()
            }
            // Cleared after failures too, so a later scroll can try again.
            loadPaging = false
        }
    }

    private suspend fun markSeen() {
        try {
            // The seen time is the device clock in milliseconds, sent as text, with this chat's
            // conversation id and target type.
            val response = api.markSeenPersonal(bearerToken, SeenPostModel(System.currentTimeMillis().toString(), conversationId, targetType))
            // Read here: the stored row is marked read, as sending marks it, and the list is told
            if (response.code() == 200 && (ChatStore.getUnreadCount2(conversationId) ?: 0) > 0) {
                ChatPageViewModel2().updateConversation(conversationId)
                ChatStore.postConversationUpdate(conversationId)
            }
        } catch (e: Exception) {
            e.toString()
        }
    }

    fun scrollToEnd() {
        // Guarded so an empty list does not scroll to position -1.
        if (adapter2.itemCount > 0) recyclerview.scrollToPosition(adapter2.itemCount - 1)
    }

    fun hasScrollableContent(): Boolean? =
        recyclerview.canScrollVertically(1) || recyclerview.canScrollVertically(-1)

    // Composer

    private fun sendTypedText() {
        val text = chatInput.text.toString()
        // A blank text is ignored; a non-blank one is sent as typed, untrimmed.
        if (text.trim().isEmpty()) return
        chatInput.setText("")
        val edited = editMessage
        if (edited != null) {
            // Cleared before the request; restoreEdit sets it back if the edit fails.
            editMessage = null
            sendEdit(edited, text)
            return
        }
        val holder = Ref.ObjectRef<String>()
        holder.element = text
        // Launched on Main; SendTextChunks gets the text through the holder.
        lifecycleScope.launch(Dispatchers.Main) { SendTextChunks(holder, this@PvChatActivity).runSuspend() }
    }

    /** Sends one message (text, or a file already uploaded to [url]) to the other user. */
    override fun sendMediaMessage(url: String, localUrl: String, messageType: String, time: Long, text: String, fileData: FileData, locationData: LocationData) {
        // A picked file (a local path) goes up first; the upload worker sends it once it is on the server.
        if (url.isNotEmpty() && java.io.File(url).isFile) {
            // The upload is keyed by the other user's id, or the conversation id when there is no
            // target, and the time goes as text.
            ChatFileUpload.start(this, targetId.ifEmpty { conversationId }, conversationId, chatTitle, url, messageType, time.toString(), text, fileData)
            return showLocalMessages()
        }
        // The reply is taken before closeReplyState clears it, so the outgoing message keeps the
        // reply while the bar closes at once.
        val reply = replyMessage
        closeReplyState()
        val attachment = Attachment(url, localUrl)
        val model = outgoingMessage(text, messageType, time, reply, attachment, locationData)
        lifecycleScope.launch(sendDispatcher) {
            sendLock.withLock {
                try {
                    // Sent to the other user's id, or to the conversation id when the target id is
                    // empty.
                    val response = api.sendMessageToUser(bearerToken, targetId.ifEmpty { conversationId }, model)
                    if (response.code() == 200) {
                        val body = response.body()
                        // In a chat that had no conversation yet, the first answer supplies the id
                        // that later loads and sends use.
                        if (conversationId.isEmpty() && body != null) conversationId = body.conversationId
                        soundManager.play()
                        // loadMessages starts its own coroutine, so the lock is released without
                        // waiting for the reload.
                        loadMessages(0, 100)
                    } else withContext(Dispatchers.Main) { notifySendFailed(this@PvChatActivity, chatInput, text, messageType) }
                } catch (e: Exception) {
                    e.toString()
                    // Both a non-200 answer and an exception end in notifySendFailed on Main.
                    withContext(Dispatchers.Main) { notifySendFailed(this@PvChatActivity, chatInput, text, messageType) }
                }
            }
        }
    }

    /** A text and files shared into the app, handed on by the chat list's row: the text goes as a message, each file through [sendMediaMessage]. */
    private fun sendSharedData(intent: Intent) {
        // The extra is a JSON array of strings. A missing extra parses from an empty string to
        // null, so nothing is sent.
        Gson().fromJson(intent.getStringExtra("sharelistText") ?: "", Array<String>::class.java)?.forEach { text ->
            lifecycleScope.launch(Dispatchers.Main) { SendTextChunks(Ref.ObjectRef<String>().apply { element = text }, this@PvChatActivity).runSuspend() }
        }
        // Every shared file is sent with this one type, FILE when the extra is absent.
        val type = intent.getStringExtra("shareDataType") ?: MessageType.FILE.toString()
        // Each file's time is now plus its index, so files shared together get distinct increasing
        // times: three files at t get t, t + 1 and t + 2. A local path here starts an upload
        // through sendMediaMessage.
        Gson().fromJson(intent.getStringExtra("shareDataList") ?: "", Array<IntentFileData>::class.java)?.forEachIndexed { i, file ->
            sendMediaMessage(file.filePath ?: "", file.fileName ?: "", type, System.currentTimeMillis() + i, "", FileData(file.fileSize, type, file.fileName, file.fileExtenstion, file.fileMipType), LocationData("", ""))
        }
    }

    override fun setPresStates(event: GestureEvent) {
        presState = event
    }

    override fun setRecordingState(on: Boolean) {
        recording = on
    }

    /** Records the microphone into the cache folder until the record button is tapped again. */
    override fun startVoiceRecording() = audioRecorder.start(this)

    private fun sendEdit(item: ChatPageSchema, text: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // A message without an id ends the coroutine without a request.
                val response = api.editMessage(bearerToken, item.messageId ?: return@launch, EditMessagePostModel(text, targetType))
                // A successful edit reloads page 0; otherwise the edit state and the text are
                // restored.
                if (response.code() == 200) loadMessages(0, 100)
                else withContext(Dispatchers.Main) { restoreEdit(item, text) }
            } catch (e: Exception) {
                e.toString()
                withContext(Dispatchers.Main) { restoreEdit(item, text) }
            }
        }
    }

    /** An edit that did not go: it becomes the edited message again and its text comes back. */
    private fun restoreEdit(item: ChatPageSchema, text: String) {
        editMessage = item
        restoreEditedText(this, chatInput, text)
    }

    fun gotedit(item: ChatPageSchema) {
        // Replying and editing exclude each other, so the reply bar closes first. The cursor goes
        // to the end of the loaded text.
        closeReplyState()
        editMessage = item
        chatInput.setText(item.text ?: "")
        chatInput.setSelection(chatInput.text.length)
        chatInput.requestFocus()
    }

    fun gotoReplyState(item: ChatPageSchema) {
        // Leaves selection mode first. The preview shows the text, or the file name when there is
        // no text.
        exitSelection()
        replyMessage = item
        replyText.text = item.text ?: item.fileName
        replyBar.visibility = View.VISIBLE
        chatInput.requestFocus()
    }

    private fun closeReplyState() {
        replyMessage = null
        // Guarded for calls made before bindViews has assigned the bar.
        if (this::replyBar.isInitialized) replyBar.visibility = View.GONE
    }

    fun setForwatdOrReplyData(item: ChatPageSchema) {
        forwardOrReplyMessage = item
    }

    fun gotoForwardState(item: ChatPageSchema) {
        // onForwardUsersSelected forwards whatever messageItems holds, here just this message.
        messageItems = mutableListOf(item)
        setForwatdOrReplyData(item)
        openForwardSheet()
    }

    /** Opens the contact sheet; the chosen users come back through [onForwardUsersSelected]. */
    fun openForwardSheet() {
        ForwardBottomSheetFragment.newInstance("PERSONAL").show(supportFragmentManager, "ForwardBottomSheetFragment")
    }

    fun onForwardUsersSelected(users: MutableList<FullForwardListSchema>) {
        // Messages without an id are dropped. Each chosen entry's userOrConversationId becomes a
        // recipient.
        forwardMessages(messageItems.mapNotNull { it.messageId }, users.map { it.userOrConversationId })
        exitSelection()
    }

    fun forwardMessages(messageIds: List<String>, opponentIds: List<String>) {
        // With no messages or no recipients no request is made.
        if (messageIds.isEmpty() || opponentIds.isEmpty()) return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.forwardMessage(bearerToken, ForwardMessagePostModel(opponentIds, messageIds, targetType))
                if (response.code() == 200) {
                    // Reloads only when this chat's user is a recipient, since only then does a
                    // forwarded copy belong in this list.
                    if (opponentIds.contains(targetId)) loadMessages(0, 100)
                    withContext(Dispatchers.Main) { AppUtils.showPopupMessage(this@PvChatActivity, R.drawable.ic_popup, "اعلان", "ارسال شد") }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /** Saves a copy of the message in the user's own conversation (saved messages). */
    fun storeInPersonalStorage(item: ChatPageSchema) {
        // The own user id from preferences, "0" when absent.
        val self = AppPreferences.preferences.getString(UserInfoKeys.user_id, "0") ?: "0"
        forwardMessages(listOfNotNull(item.messageId), listOf(self))
    }

    fun copyToClibord(item: ChatPageSchema) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("message", item.text ?: ""))
    }

    fun copyToClibordLink(item: ChatPageSchema) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the attachment url, falling back to the text and then to an empty string.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", item.attachmentUrl ?: item.text ?: ""))
    }

    fun shareToOtherApp(item: ChatPageSchema) {
        // Messages with files are shared through openAttachment with share set; others go as plain
        // text through a chooser.
        if (ChatFileActions.files(item).isNotEmpty()) return openAttachment(item, false, true)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, item.text ?: "")
        startActivity(Intent.createChooser(intent, "اشتراک گذاری"))
    }

    fun clickEmoji(open: Boolean) {
        if (open) chatInput.requestFocus()
    }

    /** A tapped mention or hashtag in a message goes into the input. */
    fun clickEncodedData(data: String, type: String) {
        // Replaces the whole input with the tapped data.
        chatInput.setText(data)
    }

    fun storeImageSize(messageId: String, width: Int, height: Int) {
        lifecycleScope.launch(Dispatchers.IO) { ChatFileActions.storeImageSize(messageId, width, height) }
    }

    fun openFile(item: ChatPageSchema) {
        // Outside selection a location message opens showLocation; while selecting, every tap
        // toggles the row.
        if (selectedList.isEmpty() && item.messageType == MessageType.LOCATION.toString()) return showLocation(item)
        if (selectedList.isNotEmpty()) toggleSelection(item) else openAttachment(item, false, false)
    }

    /** Resolves the message's files to download urls, then saves, shares or shows them (FileDownloadAction). */
    fun openAttachment(item: ChatPageSchema, download: Boolean, share: Boolean) {
        val files = ChatFileActions.files(item)
        // Messages without files open nothing.
        if (files.isEmpty()) return
        // The raw access token is passed, without the "Bearer " prefix. It is launched on the
        // lifecycle scope's default dispatcher.
        lifecycleScope.launch { FileDownloadAction(api, AppPreferences.getValueFromPreference(TokenKeys.accessToken), FilePostModel(files), download, this@PvChatActivity, item, share).run() }
    }

    fun enqueueDownload(schema: ChatPageSchema, url: String, downloadType: String = "none") = ChatFileActions.enqueueDownload(this, schema, url, downloadType)

    fun shareMessageContent(schema: ChatPageSchema, url: String) = ChatFileActions.share(this, schema, url)

    fun showMediaViewer(localUrl: String, url: String, messageType: String, type: String, extra: String, messageId: String, thumbnailId: String, thumbnailUrl: String, localThumbnail: String, isImage: Boolean) =
        ChatFileActions.showMediaViewer(this, messageId, conversationId, type, "PERSONAL")

    fun setupVideoPlayer(schema: ChatPageSchema, url: String) = ChatFileActions.playVideo(this, url, chatTitle)

    fun convertAlbumFiles(files: RealmList<ChatPageSchema.AlbumFileDataRealm>): MutableList<AlbumFileData> = ChatFileActions.albumFiles(files)

    /** The long-press menu of a message row; while selecting, a long press adds the row instead. */
    fun showMessageMenu(anchor: View, item: ChatPageSchema) {
        if (selectedList.isNotEmpty()) {
            toggleSelection(item)
            return
        }
        val own = item.authorUserId == AppPreferences.preferences.getString(UserInfoKeys.user_id, "0")
        // A linked map keeps insertion order, so the menu lists these items first and the
        // conditional ones after them. Each title maps back to its action.
        val actions = linkedMapOf<String, () -> Unit>(
            ROW_REPLY to { GotoReplyAction(this)(item) },
            ROW_COPY to { CopyMessageFunction(this)(item) },
            ROW_FORWARD to { GotoForwardAction(this)(item) },
            ROW_STORE to { StoreInPersonalStorageAction(this)(item) },
            ROW_SHARE to { ShareFunction(this)(item) },
            ROW_REACT to { chooseReaction(item) },
            ROW_SELECT to { toggleSelection(item) },
            ROW_DELETE to { confirmDeleteMessage(item) },
        )
        // Editing is offered only on the user's own text messages, reporting only on others'
        // messages, and saving or copying a link only when the message has files.
        if (own && item.messageType == MessageType.TEXT.toString()) actions[ROW_EDIT] = { EditMessageRef(this)(item) }
        if (!own) actions[ROW_REPORT] = { setForwatdOrReplyData(item); sendChatReport("MESSAGE") }
        if (ChatFileActions.files(item).isNotEmpty()) { actions[ROW_SAVE_FILE] = { SaveFileRef(this)(item) }; actions[ROW_COPY_LINK] = { CopyLinkRef(this)(item) } }
        val popup = PopupMenu(this, anchor)
        actions.keys.forEach { popup.menu.add(it) }
        popup.setOnMenuItemClickListener { menuItem ->
            actions[menuItem.title.toString()]?.invoke()
            true
        }
        popup.show()
    }

    private fun chooseReaction(item: ChatPageSchema) {
        AlertDialog.Builder(this)
            .setItems(REACTIONS) { _, which -> SendReactionAction(this)(item, REACTIONS[which]) }
            .show()
    }

    /** The users who reacted with [emoji], over the row at ([x], [y]). */
    fun showReactionDialog(x: Int, y: Int, users: List<ReactionUser>, emoji: String) =
        ReactionDialogFragment.newInstance(x, y, users, emoji).show(supportFragmentManager, "ReactionDialogFragment")

    /** A voice row's player button (AudioActionDispatch). */
    fun audioAction(item: ChatPageSchema, seekTo: Int, action: AudioPlayerClickType) = ChatFileActions.voiceAction(this, item, seekTo, action)

    fun cancelUploadOrDownload(item: ChatPageSchema) {
        ChatFileActions.cancelTransfer(this, item)
    }

    fun saveFileInPhone(item: ChatPageSchema) {
        openAttachment(item, true, false)
    }

    // Reactions

    fun sendMessageReaction(item: ChatPageSchema, reaction: String) {
        // Messages without an id cannot take a reaction.
        item.messageId ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Reloads page 0 only when sendReaction returns true.
                if (ChatFileActions.sendReaction(api, bearerToken, item, "PERSONAL", reaction)) loadMessages(0, 100)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    // Selection and deletion

    private fun toggleSelection(item: ChatPageSchema) {
        // Rows are matched by messageId, not by object, so a rebuilt row for the same message
        // still toggles off.
        if (selectedList.any { it.messageId == item.messageId }) {
            selectedList.removeAll { it.messageId == item.messageId }
        } else {
            selectedList.add(item)
        }
        // The delete copy and the adapter's highlight follow every change. The adapter's setter
        // redraws all rows.
        deleteMessagelist = selectedList.toMutableList()
        adapter2.selectedIds = selectedList.mapNotNull { it.messageId }.toSet()
        chatMessageManageNumber.text = selectedList.size.toString()
        // An empty selection falls back to the main header and footer.
        val selecting = selectedList.isNotEmpty()
        messageManageHeader.visibility = if (selecting) View.VISIBLE else View.GONE
        messageMainHeader.visibility = if (selecting) View.GONE else View.VISIBLE
        messageManageFooter.visibility = if (selecting) View.VISIBLE else View.GONE
        messageMainFooter.visibility = if (selecting) View.GONE else View.VISIBLE
    }

    fun exitSelection() {
        selectedList.clear()
        deleteMessagelist.clear()
        // The adapter's tracker may be null, in which case only the highlight set is cleared.
        adapter2.tracker?.clearSelection()
        adapter2.selectedIds = emptySet()
        chatMessageManageNumber.text = "0"
        messageManageFooter.visibility = View.GONE
        messageMainFooter.visibility = View.VISIBLE
        messageManageHeader.visibility = View.GONE
        messageMainHeader.visibility = View.VISIBLE
    }

    fun handleSelectedMessagesAction() {
        // With nothing selected the action is skipped.
        if (selectedList.isEmpty()) return
        SelectionAction(this)()
    }

    /** Asks whether one message goes for this user only or for both sides. */
    fun confirmDeleteMessage(item: ChatPageSchema) {
        val own = item.authorUserId == AppPreferences.preferences.getString(UserInfoKeys.user_id, "0")
        // Only the author is offered deletion for both sides.
        val choices = if (own) arrayOf("حذف برای من", "حذف برای همه") else arrayOf("حذف برای من")
        AlertDialog.Builder(this)
            .setItems(choices) { _, which ->
                if (which == 0) ExitSelectionMode(listOf(item), this)(true)
                else deleteSelectedMessages(Audience.FOR_ALL, listOfNotNull(item.messageId))
            }
            .show()
    }

    fun confirmDeleteMessages(list: MutableList<ChatPageSchema>) {
        AlertDialog.Builder(this)
            .setTitle("حذف پیام ها")
            .setPositiveButton(android.R.string.ok) { _, _ -> ExitSelectionMode(list.toList(), this)(true) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Removes one message from this device only (an unsent one never reached the server). */
    fun deleteMessage(messageId: String, deleteType: String, item: ChatPageSchema, audience: Audience) {
        // The row leaves the adapter at once and the store afterwards on IO.
        adapter2.submitMessages(adapter2.currentList.filterNot { it.messageId == messageId })
        lifecycleScope.launch(Dispatchers.IO) { ChatPageViewModel2().deleteMessage(messageId) }
    }

    /** Deletes the given sent messages on the server, then drops them here. */
    fun deleteSelectedMessages(audience: Audience, ids: List<String>) {
        // An empty id list makes no request.
        if (ids.isEmpty()) return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.deleteMessages(bearerToken, DeleteMessagePostModel(audience, ids, targetType))
                if (response.code() == 200) {
                    // Stored rows are removed only after the server accepts the delete; the
                    // remaining rows are then handed to DeleteNotifyAction on Main.
                    ids.forEach { ChatPageViewModel2().deleteMessage(it) }
                    val left = adapter2.currentList.filterNot { ids.contains(it.messageId) }
                    withContext(Dispatchers.Main) { DeleteNotifyAction(this@PvChatActivity, left)(left) }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    // Menu

    private fun showMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        // Titles are matched against these same constants below, so each must be distinct.
        val items = listOf(MENU_INFO, MENU_VOICE_CALL, MENU_VIDEO_CALL, MENU_CLEAR, MENU_REPORT)
        items.forEach { popup.menu.add(it) }
        popup.setOnMenuItemClickListener { item ->
            when (item.title.toString()) {
                MENU_INFO -> openConversationInfo()
                MENU_VOICE_CALL -> permissionManager.request(arrayOf(android.Manifest.permission.RECORD_AUDIO), VoiceCallPermissionCallback(Ref.IntRef().apply { element = 1 }, this))
                MENU_VIDEO_CALL -> permissionManager.request(arrayOf(android.Manifest.permission.CAMERA), CameraPermissionCallback(Ref.IntRef().apply { element = 1 }, this, Ref.IntRef().apply { element = 1 }))
                MENU_CLEAR -> confirmClearChat()
                MENU_REPORT -> sendChatReport("USER")
            }
            true
        }
        popup.show()
    }

    fun openConversationInfo() {
        // INFO: the same extras the chat-list rows send (ConversationInfoActivity reads these)
        startActivity(Intent().setClassName(this, "ir.velvania.mresalat.ConversationInfoActivity")
            .putExtra("conversationId", conversationId)
            .putExtra("userId", userId)
            .putExtra("title", chatTitle)
            .putExtra("isPersonalStorage", false))
    }

    private fun confirmClearChat() {
        AlertDialog.Builder(this)
            .setTitle(MENU_CLEAR)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                lifecycleScope.launch(Dispatchers.IO) {
                    // The "Bearer " prefix and the token are passed as separate arguments.
                    clearChatCoroutine(api, "Bearer ", AppPreferences.getValueFromPreference(TokenKeys.accessToken), this@PvChatActivity)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Fetches the report reasons of a user or a message; the answer comes to [reportUser] / [reportMessage]. */
    fun sendChatReport(reportType: String) {
        // Runs on Main.
        lifecycleScope.launch(Dispatchers.Main) {
            sendReportRequest(api, "Bearer ", AppPreferences.getValueFromPreference(TokenKeys.accessToken), reportType, this@PvChatActivity)
        }
    }

    fun reportUser(reports: List<PublicReport>) {
        // The report carries the key of the chosen reason.
        showReports(reports) { sendReport(targetId, "USER", it.key) }
    }

    fun reportMessage(reports: List<PublicReport>) {
        // The target is the first selected message, else forwardOrReplyMessage; with neither
        // nothing is shown.
        val message = selectedList.firstOrNull() ?: forwardOrReplyMessage ?: return
        showReports(reports) { sendReport(message.messageId ?: "", "MESSAGE", it.key) }
    }

    /** The report sheet's answer for a message: the chosen reason flags and a free text. */
    fun sendreport(p1: Boolean, p2: Boolean, p3: Boolean, p4: Boolean, p5: Boolean, text: String) {
        val message = selectedList.firstOrNull() ?: forwardOrReplyMessage ?: return
        // With p1 and p3 set the reason is "1,3"; an unset message id is sent as an empty string.
        sendReport(message.messageId ?: "", "MESSAGE", reasonOf(p1, p2, p3, p4, p5), text)
    }

    fun sendreportUser(p1: Boolean, p2: Boolean, p3: Boolean, p4: Boolean, p5: Boolean, text: String) {
        sendReport(targetId, "USER", reasonOf(p1, p2, p3, p4, p5), text)
    }

    private fun showReports(reports: List<PublicReport>, onChosen: (PublicReport) -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(MENU_REPORT)
            .setItems(reports.map { it.value }.toTypedArray()) { _, which -> onChosen(reports[which]) }
            .show()
    }

    /**
     * A free text is optional and defaults to empty.
     */
    private fun sendReport(entityId: String, entityType: String, reason: String, text: String = "") {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.reportPost(bearerToken, PostReportModel(entityId, entityType, reason, text))
                if (response.code() == 200) withContext(Dispatchers.Main) {
                    AppUtils.showPopupMessage(this@PvChatActivity, R.drawable.ic_popup, "اعلان", "گزارش ثبت شد")
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /**
     * Message rows of the private chat and saved messages screens, keyed by message id; a tap
     * opens the row's file (or toggles it while selecting), a long tap starts the selection.
     */
    class MessageAdapter(
        private val onItemClicked: (ChatPageSchema) -> Unit,
        private val onItemLongClicked: (View, ChatPageSchema) -> Unit,
        private val onReactionClicked: (Int, Int, List<ReactionUser>, String) -> Unit,
    ) : ListAdapter<ChatPageSchema, MessageAdapter.MessageViewHolder>(DIFF) {

        /**
         * May be null; exitSelection clears it only when set.
         */
        var tracker: SelectionTracker<Long>? = null
        /**
         * Every assignment redraws all rows, so the activated highlight matches the set.
         */
        var selectedIds: Set<String> = emptySet()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        fun submitMessages(messages: List<ChatPageSchema>?) {
            // A copy is submitted because the adapter ignores a list instance it already holds and
            // would skip the diff.
            submitList(messages?.toList())
        }

        fun updateMessages(messages: List<ChatPageSchema>) {
            // Sorted the same way as localMessages.
            submitList(messages.sortedWith(chatPageServerOrder))
        }

        /** Redraws the row whose reaction was stored (ReactionRefreshCoroutine). */
        fun reactionSaved(messageId: String) {
            // -1 when the message is not in the list, so nothing is redrawn.
            val position = currentList.indexOfFirst { it.messageId == messageId }
            if (position >= 0) notifyItemChanged(position)
        }

        fun removeMessageById(messageId: String) {
            // Filters into a new list, which the adapter diffs against the old one.
            submitList(currentList.filterNot { it.messageId == messageId })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder =
            MessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pv_chat_message_item, parent, false))

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            val item = getItem(position)
            // The reply preview shows only when the row references a replied message.
            holder.reply.visibility = if (item.replyRefMessageId.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.reply.text = item.replyRefMessageText ?: ""
            // Rows without text show their file name.
            holder.text.text = if (item.text.isNullOrEmpty()) item.fileName else item.text
            holder.album.visibility = if (item.albumFileData.isEmpty()) View.GONE else View.VISIBLE
            // A new AlbumAdapter is built on each bind of a row with album files.
            if (item.albumFileData.isNotEmpty()) holder.album.adapter = app.chat.media.AlbumAdapter(item.albums, item.albumFileData, item.albumsThumbnail)
            // Hour and minute are joined with ":", and null parts are left out. With hour "9",
            // minute "30" and no state, the line is "9:30 ".
            holder.info.text = listOfNotNull(item.createdHour, item.createdMinuts).joinToString(":") + " " + (item.messageState ?: "")
            // An activated row shows as selected.
            holder.itemView.isActivated = selectedIds.contains(item.messageId)
            // The stored reactions (ChatPageSaver's JSON); a tap on one lists who reacted with it, over the chat.
            val emojis = item.reactionMessage?.let { Gson().fromJson(it, MessageRecieveReactionModel::class.java).emojiList }.orEmpty()
            holder.reactions.visibility = if (emojis.isEmpty()) View.GONE else View.VISIBLE
            // The first entry's emoji and users drive the view, and the full map is passed along
            // with them.
            emojis.entries.firstOrNull()?.let { first ->
                holder.reactions.bindReactions(first.value, first.key, true, emojis) { emoji, users ->
                    val at = IntArray(2).also { holder.reactions.getLocationOnScreen(it) }
                    // The point handed on is the centre of the reactions view in screen
                    // coordinates.
                    onReactionClicked(at[0] + holder.reactions.width / 2, at[1] + holder.reactions.height / 2, users, emoji)
                }
            }
            holder.itemView.setOnClickListener { onItemClicked(item) }
            holder.itemView.setOnLongClickListener {
                onItemLongClicked(it, item)
                true
            }
        }

        class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val reply: TextView = itemView.findViewById(R.id.pvMessageReply)
            val text: TextView = itemView.findViewById(R.id.pvMessageText)
            val info: TextView = itemView.findViewById(R.id.pvMessageInfo)
            val reactions: ReactionView = itemView.findViewById(R.id.pvMessageReactions)
            /**
             * Album files are laid out two per row.
             */
            val album: RecyclerView = itemView.findViewById<RecyclerView>(R.id.pvMessageAlbum).apply { layoutManager = androidx.recyclerview.widget.GridLayoutManager(itemView.context, 2) }
        }

        private companion object {
            val DIFF = object : DiffUtil.ItemCallback<ChatPageSchema>() {
                // Rows are the same item when their message ids match.
                override fun areItemsTheSame(oldItem: ChatPageSchema, newItem: ChatPageSchema): Boolean =
                    oldItem.messageId == newItem.messageId

                // Only these fields are compared, so a change to another field, such as fileName,
                // does not redraw an existing row by itself.
                override fun areContentsTheSame(oldItem: ChatPageSchema, newItem: ChatPageSchema): Boolean =
                    oldItem.text == newItem.text && oldItem.messageState == newItem.messageState &&
                        oldItem.editTimestamp == newItem.editTimestamp && oldItem.reactionMessage == newItem.reactionMessage && oldItem.localUrl == newItem.localUrl
            }
        }
    }

    companion object {
        /** The report's reason: the 1-based numbers of the set flags, comma-separated. */
        fun reasonOf(vararg flags: Boolean): String =
            flags.withIndex().filter { it.value }.joinToString(",") { (it.index + 1).toString() }

        /**
         * Listed in this order in the reaction chooser.
         */
        val REACTIONS = arrayOf("\u2764\ufe0f", "\ud83d\udc4d", "\ud83d\ude02", "\ud83d\ude2e", "\ud83d\ude22", "\ud83d\ude4f")
        /**
         * The row titles are also the keys of showMessageMenu's action map, so no two may be
         * equal.
         */
        const val ROW_REPLY = "پاسخ"
        const val ROW_EDIT = "ویرایش"
        const val ROW_COPY = "کپی"
        const val ROW_FORWARD = "هدایت"
        const val ROW_STORE = "ذخیره در فضای شخصی"
        const val ROW_SHARE = "اشتراک گذاری"
        const val ROW_REACT = "واکنش"
        const val ROW_SELECT = "انتخاب"
        const val ROW_DELETE = "حذف"
        const val ROW_REPORT = "گزارش پیام"
        /**
         * The menu titles are matched by text in showMenu.
         */
        const val MENU_INFO = "اطلاعات گفتگو"
        const val MENU_VOICE_CALL = "تماس صوتی"
        const val MENU_VIDEO_CALL = "تماس تصویری"
        const val MENU_CLEAR = "پاکسازی گفتگو"
        const val MENU_REPORT = "گزارش"
        const val ROW_SAVE_FILE = "ذخیره در گوشی"
        const val ROW_COPY_LINK = "کپی لینک"
    }
}
