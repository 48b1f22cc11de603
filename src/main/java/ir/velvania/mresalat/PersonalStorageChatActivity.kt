/*
 * Shows the user's saved-messages conversation, lets them add to it, and manages its messages.
 * onCreate reads the extras, binds the views, shows the rows already stored in Realm at once, and
 * then fetches the newest page from the server, syncs it into Realm and shows the stored rows
 * again. Every successful send, edit, forward or reaction ends in loadMessages, so the list always
 * comes from local storage and never straight from a response. Sends pass through a one-thread
 * dispatcher plus a mutex so they reach the server in order. selectedList is the selection state;
 * a non-empty list swaps the headers and footers and changes what taps and long presses do. File
 * work goes to ChatFileActions, and many menu actions go through small callable helpers that call
 * back into this activity's public methods.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.chatPageServerOrder
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.service.ApiClient
import api.service.MessengerApi
import androidx.camera.video.Recording
import app.dialogs.ReactionDialogFragment
import app.chat3.Audience
import app.chat3.GestureEvent
import app.chat3.MessageType
import app.chat3.PlayerAction
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.realm.kotlin.ext.query
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.dataclass.PublicReport
import ir.velvania.mresalat.ui.api.dataclass.ReactionUser
import ir.velvania.mresalat.ui.api.postgetmodel.DeleteMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.EditMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.ForwardMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import ir.velvania.mresalat.ui.api.postgetmodel.PostReportModel
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.AudioRecorder
import ir.velvania.mresalat.ui.utils.SoundManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import permission.PermissionManager
import ir.velvania.mresalat.services.ChatFileUpload
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas

/**
 * Saved messages: the user's conversation with themself. Opened from SettingMenuActivity's storage
 * row and from the chat list with the chat extras (conversationId, userId = targetId = own id,
 * title, isMuted, targetType, unreadCount, canSendMessage); messages stored from other chats
 * (storeInPersonalStorage) land here.
 */
class PersonalStorageChatActivity : AppCompatActivity(), VoiceRecordingHost {

    // Intent extras
    var conversationId: String = ""
    /**
     * Taken from the "userId" extra, defaulting to the current user's id; targetIdm falls back to
     * it.
     */
    var userId_2: String = ""
    /**
     * The id that messages are sent to and that user reports name; when it is empty at send time,
     * the current user's id is used instead.
     */
    var targetIdm: String = ""
    /**
     * Sent with edit, forward, delete and delete-for-all requests.
     */
    var targetType: String = "PERSONAL"
    var chatTitle: String = ""
    var muted: Boolean = false
    /**
     * When false, the main footer stays hidden, even after a selection ends.
     */
    var canSendMessage: Boolean = true
    var unreadCount: Int = 0

    /**
     * Read from preferences on every access; it is "0" when no id is stored.
     */
    val currentUserId: String
        get() = AppPreferences.preferences.getString(UserInfoKeys.user_id, "0") ?: "0"

    // List state
    private var footerStateValue: String = ""
    /**
     * The list last submitted to the adapter by showLocalMessages.
     */
    var data2: MutableList<ChatPageSchema> = mutableListOf()
    /**
     * The rows picked in selection mode. While it is non-empty, taps and long presses toggle rows
     * instead of opening them. Copy and reports use its first entry.
     */
    var selectedList: MutableList<ChatPageSchema> = mutableListOf()
    /**
     * Set and read only through the companion's setMediaItems and getReactionList.
     */
    var mediaItems: MutableList<ChatPageSchema> = mutableListOf()
    /**
     * The rows a forward will send once users are chosen. It is a separate list, so exitSelection
     * clearing selectedList does not empty it.
     */
    var messageItems: MutableList<ChatPageSchema> = mutableListOf()
    /**
     * The row quoted by the next send. sendMediaMessage takes it and clears it before the request.
     */
    var replyMessage: ChatPageSchema? = null
    /**
     * When non-null, the send button edits this row instead of sending a new message.
     */
    var editMessage: ChatPageSchema? = null
    /**
     * The fallback report target when nothing is selected.
     */
    var forwardOrReplyMessage: ChatPageSchema? = null
    var cancelrecording: Boolean = false

    // Recording a voice or a round video (RecordAudioPermissionCallback, RecordAudioGrantedCallback)
    var presState: GestureEvent = GestureEvent.NOT_EVENT_YET
    /**
     * Written by setRecordingState.
     */
    override var recording: Boolean = false
    override val audioRecorder = AudioRecorder()
    /**
     * Kept so onDestroy can stop a round-video recording that is still running.
     */
    private var videoRecording: Recording? = null

    // Views
    lateinit var recyclerview: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    /**
     * The adapter shared with PvChatActivity; its callbacks are wired in bindViews.
     */
    lateinit var adapter2: PvChatActivity.MessageAdapter
    lateinit var titleView: TextView
    lateinit var chatInput: EditText
    /**
     * Loading indicator. It is hidden once local rows exist or once a server fetch finishes.
     */
    lateinit var duringRefresh: View
    lateinit var replyBar: View
    lateinit var replyText: TextView
    lateinit var messageMainHeader: View
    lateinit var messageManageHeader: View
    lateinit var messageMainFooter: View
    lateinit var messageManageFooter: View
    lateinit var chatMessageManageNumber: TextView

    lateinit var soundManager: SoundManager
    override lateinit var permissionManager: PermissionManager

    /**
     * Created from ApiClient.instance on first use.
     */
    val messengerApi: MessengerApi by lazy { ApiClient.instance.create(MessengerApi::class.java) }

    /** Sends run one at a time, in the order they were made (chunks of a long text stay in order). */
    private val sendDispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * Held across the whole request. The one-thread dispatcher alone would let the next send start
     * while the previous one is suspended waiting for the server.
     */
    private val sendLock = Mutex()

    /**
     * Built from preferences on every access, so each request uses the token stored at that
     * moment.
     */
    val bearerToken: String
        get() = "Bearer " + AppPreferences.getValueFromPreference(TokenKeys.accessToken)

    /**
     * The order matters: readExtras runs before bindViews, which reads muted and canSendMessage,
     * and the cached rows are shown before the server fetch starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pv_chat)
        permissionManager = PermissionManager(this)
        soundManager = SoundManager(this)
        readExtras(intent)
        bindViews()
        titleView.text = chatTitle
        showLocalMessages()
        loadMessages()
        // A finished upload ("UploadAndSentDone") triggers a reload, so the server's copy of the
        // message is stored and shown.
        MessageSchemas.fileSchema.observe(this) { if (it.type == "UploadAndSentDone") loadMessages() }
        // A message of this chat stored from elsewhere (the socket's new, edited or deleted message) shows here.
        MessageSchemas.conversationEvents().observe(this) { if (it.type == "CONVERSATION_UPDATE" && it.conversationId == conversationId) showLocalMessages() }
    }

    /**
     * The recorder and any video recording are stopped and the sound manager released before the
     * activity goes away.
     */
    override fun onDestroy() {
        audioRecorder.stop()
        videoRecording?.stop()
        soundManager.release()
        super.onDestroy()
    }

    /**
     * With no extras at all, userId_2 and targetIdm both become the current user's id, so sends go
     * to the user's own conversation.
     */
    private fun readExtras(intent: Intent) {
        conversationId = intent.getStringExtra("conversationId") ?: ""
        userId_2 = intent.getStringExtra("userId") ?: currentUserId
        targetIdm = intent.getStringExtra("targetId") ?: userId_2
        targetType = intent.getStringExtra("targetType") ?: "PERSONAL"
        chatTitle = intent.getStringExtra("title") ?: ""
        muted = intent.getBooleanExtra("isMuted", false)
        canSendMessage = intent.getBooleanExtra("canSendMessage", true)
        unreadCount = intent.getIntExtra("unreadCount", 0)
    }

    /**
     * stackFromEnd keeps the newest rows at the bottom, as the list is ordered oldest first by
     * localMessages.
     */
    private fun bindViews() {
        recyclerview = requireViewById(R.id.pvRecycler)
        layoutManager = LinearLayoutManager(this)
        layoutManager.stackFromEnd = true
        recyclerview.layoutManager = layoutManager
        // A tap on a row goes to openFile and a long press goes to showMessageMenu.
        adapter2 = PvChatActivity.MessageAdapter({ openFile(it) }, { view, item -> showMessageMenu(view, item) }, ShowReactionDialogRef(this))
        recyclerview.adapter = adapter2
        titleView = requireViewById(R.id.pvTitle)
        chatInput = requireViewById(R.id.pvChatInput)
        duringRefresh = requireViewById(R.id.duringRefresh)
        replyBar = requireViewById(R.id.pvReplyBar)
        replyText = requireViewById(R.id.pvReplyText)
        messageMainHeader = requireViewById(R.id.pvMainHeader)
        messageManageHeader = requireViewById(R.id.pvManageHeader)
        messageMainFooter = requireViewById(R.id.pvMainFooter)
        messageManageFooter = requireViewById(R.id.pvManageFooter)
        chatMessageManageNumber = requireViewById(R.id.chatMessageManageNumber)
        // The last-seen label is left blank.
        requireViewById<TextView>(R.id.pvLastSeen).text = ""
        requireViewById<ImageView>(R.id.pvMuteIcon).visibility = if (muted) View.VISIBLE else View.GONE
        requireViewById<FloatingActionButton>(R.id.scrollDown).setOnClickListener { scrollToEnd() }
        findViewById<View>(R.id.pvBack).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        findViewById<View>(R.id.pvMenu).setOnClickListener { showMenu(it) }
        findViewById<View>(R.id.pvSend).setOnClickListener { sendTypedText() }
        findViewById<View>(R.id.pvRecord).setOnClickListener { onRecordClick() }
        findViewById<View>(R.id.pvEmoji).setOnClickListener { ClickEmojiRef(this)(true) }
        findViewById<View>(R.id.pvReplyClose).setOnClickListener { closeReplyState() }
        // Closing the selection bar runs TrackerStopAction first, then resets the selection UI.
        findViewById<View>(R.id.pvManageClose).setOnClickListener {
            TrackerStopAction(this)()
            exitSelection()
        }
        findViewById<View>(R.id.pvManageCopy).setOnClickListener {
            // Only the first selected row is copied.
            selectedList.firstOrNull()?.let { copyToClibord(it) }
            exitSelection()
        }
        // footerStateValue is stored before the shared selection action runs; getFooterState
        // exposes which button started it.
        findViewById<View>(R.id.pvManageDelete).setOnClickListener { footerStateValue = "DELETE"; handleSelectedMessagesAction() }
        findViewById<View>(R.id.pvManageReply).setOnClickListener { footerStateValue = "REPLY"; handleSelectedMessagesAction() }
        findViewById<View>(R.id.pvManageForward).setOnClickListener {
            // The selection is copied into messageItems so the forward still has its rows after
            // exitSelection clears selectedList.
            if (selectedList.isNotEmpty()) {
                messageItems = selectedList.toMutableList()
                setForwatdOrReplyData(selectedList[0])
                openForwardSheet()
            }
        }
        messageMainFooter.visibility = if (canSendMessage) View.VISIBLE else View.GONE
    }

    /**
     * Returns "DELETE" or "REPLY" after the footer buttons, and "" before any of them.
     */
    fun getFooterState(): String = footerStateValue

    /**
     * Reads this conversation's rows from Realm. Rows with deletedAll == true are dropped, while
     * null counts as kept. distinctBy keeps the first row of each messageId, and
     * chatPageServerOrder sorts the result. It is called from an IO coroutine.
     */
    fun localMessages(): List<ChatPageSchema> =
        LocalRealm.realm.query<ChatPageSchema>("conversationId == $0", conversationId).find()
            .filter { it.deletedAll != true }
            .distinctBy { it.messageId }
            .sortedWith(chatPageServerOrder)

    /**
     * Reads on IO and publishes on Main. A failed read shows an empty list.
     */
    private fun showLocalMessages() {
        lifecycleScope.launch(Dispatchers.IO) {
            val messages = try {
                localMessages()
            } catch (e: Exception) {
                emptyList()
            }
            withContext(Dispatchers.Main) {
                data2 = messages.toMutableList()
                // The scroll runs in submitList's callback, after the new list is in place, so the
                // last position exists.
                adapter2.submitList(messages) { scrollToEnd() }
                // With an empty cache the indicator stays until loadMessages finishes.
                if (messages.isNotEmpty()) duringRefresh.visibility = View.GONE
            }
        }
    }

    /** Fetches the newest page of the stored conversation, keeps it, and shows the stored rows. */
    fun loadMessages() {
        // Fetches page 0 with size 100. A missing conversationId, a non-200 response or an
        // exception all skip the sync and fall through to showing the stored rows.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                if (conversationId.isNotEmpty()) {
                    val response = messengerApi.getMessages(bearerToken, conversationId, 0, 100)
                    if (response.code() == 200) {
                        val model = response.body() ?: return@launch
                        // The server rows are written into Realm here; the screen reads them back
                        // through showLocalMessages.
                        ChatPageViewModel2().syncChatPageList(model.messages.content.toMutableList(), false)
                    }
                }
            } catch (e: Exception) {
                e.toString()
            }
            withContext(Dispatchers.Main) {
                duringRefresh.visibility = View.GONE
                showLocalMessages()
            }
        }
    }

    /**
     * Shows the indicator again before a full fetch.
     */
    fun reloadPages() {
        duringRefresh.visibility = View.VISIBLE
        loadMessages()
    }

    /**
     * Guards the empty list, where itemCount - 1 would be -1.
     */
    fun scrollToEnd() {
        if (adapter2.itemCount > 0) recyclerview.scrollToPosition(adapter2.itemCount - 1)
    }

    // Composer

    private fun sendTypedText() {
        // Whitespace-only input sends nothing. The input is cleared before the request, and an
        // edit in progress takes priority over a new message.
        val text = chatInput.text.toString()
        if (text.trim().isEmpty()) return
        chatInput.setText("")
        val edited = editMessage
        if (edited != null) {
            editMessage = null
            sendEdit(edited, text)
            return
        }
        // sendLongText gets the text inside a Ref.ObjectRef holder and runs on Main within this
        // activity's lifecycle scope.
        val holder = Ref.ObjectRef<String>()
        holder.element = text
        lifecycleScope.launch(Dispatchers.Main) { sendLongText(holder, this@PersonalStorageChatActivity) }
    }

    /**
     * Forwards all its arguments unchanged to sendMediaMessage.
     */
    fun sendTextMessage(url: String, localUrl: String, messageType: String, time: Long, text: String, fileData: FileData, locationData: LocationData) {
        sendMediaMessage(url, localUrl, messageType, time, text, fileData, locationData)
    }

    /** Stores one message (text, or a file already uploaded to [url]) in the user's own conversation. */
    override fun sendMediaMessage(url: String, localUrl: String, messageType: String, time: Long, text: String, fileData: FileData, locationData: LocationData) {
        // A recorded or picked file (a local path) goes up first; the upload worker sends it once it is on the server.
        if (url.isNotEmpty() && java.io.File(url).isFile) {
            // A url that names an existing file on this device is handed to ChatFileUpload, which
            // uploads it and sends the message. A remote url is not a file, so it goes straight to
            // the send below.
            ChatFileUpload.start(this, targetIdm.ifEmpty { currentUserId }, conversationId, chatTitle, url, messageType, time.toString(), text, fileData)
            // Returns Unit. The list is refreshed so the local row of the upload can show.
            return showLocalMessages()
        }
        // The quoted row is captured and the reply bar closed before the request, so a second
        // quick send does not quote it again.
        val reply = replyMessage
        closeReplyState()
        // time becomes the message's tempId.
        val model = outgoingMessage(text, messageType, time, reply, Attachment(url, localUrl))
        lifecycleScope.launch(sendDispatcher) {
            sendLock.withLock {
                try {
                    val response = messengerApi.sendMessageToUser(bearerToken, targetIdm.ifEmpty { currentUserId }, model)
                    if (response.code() == 200) {
                        // The first send in a new saved chat gives this screen its conversationId,
                        // which loadMessages needs before it can fetch.
                        response.body()?.let { conversationId = it.conversationId }
                        soundManager.play()
                        loadMessages()
                    } else withContext(Dispatchers.Main) { notifySendFailed(this@PersonalStorageChatActivity, chatInput, text, messageType) }
                } catch (e: Exception) {
                    e.toString()
                    // A network failure gets the same text restore and popup as a refused send.
                    withContext(Dispatchers.Main) { notifySendFailed(this@PersonalStorageChatActivity, chatInput, text, messageType) }
                }
            }
        }
    }

    /**
     * A row with no messageId sends nothing and shows no popup.
     */
    private fun sendEdit(item: ChatPageSchema, text: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = messengerApi.editMessage(bearerToken, item.messageId ?: return@launch, EditMessagePostModel(text, targetType))
                if (response.code() == 200) loadMessages()
                else withContext(Dispatchers.Main) { restoreEdit(item, text) }
            } catch (e: Exception) {
                e.toString()
                withContext(Dispatchers.Main) { restoreEdit(item, text) }
            }
        }
    }

    /** An edit that did not go: it becomes the edited message again and its text comes back. */
    private fun restoreEdit(item: ChatPageSchema, text: String) {
        // Puts edit mode back, so pressing send again retries the edit.
        editMessage = item
        restoreEditedText(this, chatInput, text)
    }

    /**
     * Edit and reply cannot both be active, so the reply bar is closed first. The text is loaded
     * with the cursor at the end.
     */
    fun gotedit(item: ChatPageSchema) {
        closeReplyState()
        editMessage = item
        chatInput.setText(item.text ?: "")
        chatInput.setSelection(chatInput.text.length)
        chatInput.requestFocus()
    }

    /** Sends a message that failed again, with a new offline id. */
    fun gotoresend(item: ChatPageSchema) {
        // localUrl is passed as the url, so a file still on this device goes through the upload
        // path again. currentTimeMillis gives the new temp id.
        sendMediaMessage(item.localUrl ?: "", "", item.messageType ?: MessageType.TEXT.toString(), System.currentTimeMillis(), item.text ?: "", FileData(item.fileSize, item.fileType, item.fileName, item.fileExtenstion, item.fileMipType), LocationData("", ""))
    }

    /**
     * The label falls back to fileName only when text is null.
     */
    fun gotoReplyState(item: ChatPageSchema) {
        exitSelection()
        replyMessage = item
        replyText.text = item.text ?: item.fileName
        replyBar.visibility = View.VISIBLE
        chatInput.requestFocus()
    }

    private fun closeReplyState() {
        replyMessage = null
        // The check covers calls made before bindViews has run.
        if (this::replyBar.isInitialized) replyBar.visibility = View.GONE
    }

    fun setForwatdOrReplyData(item: ChatPageSchema) {
        forwardOrReplyMessage = item
    }

    /** Opens the contact sheet; the chosen users come back through [onForwardUsersSelected]. */
    fun openForwardSheet() {
        // "STORAGE" is the mode argument given to the sheet.
        ir.velvania.mresalat.bottomsheet.ForwardBottomSheetFragment.newInstance("STORAGE").show(supportFragmentManager, "ForwardBottomSheetFragment")
    }

    fun onForwardUsersSelected(users: MutableList<FullForwardListSchema>) {
        // Rows without a messageId are dropped. Each chosen entry contributes its
        // userOrConversationId.
        forwardMessages(messageItems.mapNotNull { it.messageId }, users.map { it.userOrConversationId })
        exitSelection()
    }

    private fun forwardMessages(messageIds: List<String>, opponentIds: List<String>) {
        // An empty id list or target list makes no request.
        if (messageIds.isEmpty() || opponentIds.isEmpty()) return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = messengerApi.forwardMessage(bearerToken, ForwardMessagePostModel(opponentIds, messageIds, targetType))
                if (response.code() == 200) {
                    // Only a forward that includes the user's own id adds rows here, so only then
                    // is the list reloaded.
                    if (opponentIds.contains(currentUserId)) loadMessages()
                    withContext(Dispatchers.Main) { AppUtils.showPopupMessage(this@PersonalStorageChatActivity, R.drawable.ic_popup, "اعلان", "ارسال شد") }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /** A message here is already stored; storing it again keeps a second copy. */
    fun storeInPersonalStorage(item: ChatPageSchema) {
        // Storing is a forward to the user's own id, which also triggers the reload in
        // forwardMessages.
        forwardMessages(listOfNotNull(item.messageId), listOf(currentUserId))
    }

    fun copyToClibord(item: ChatPageSchema) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("message", item.text ?: ""))
    }

    fun copyToClibordLink(item: ChatPageSchema) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Prefers the attachment url, then the text, then an empty string.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", item.attachmentUrl ?: item.text ?: ""))
    }

    fun setPanelOpen(open: Boolean) {
        // Closing the panel does nothing here.
        if (open) chatInput.requestFocus()
    }

    fun clickEncodedData(data: String, type: String) {
        // Replaces whatever is in the input.
        chatInput.setText(data)
    }

    fun loadImageMessage(messageId: String, width: Int, height: Int) {
        // The measured image size is stored off the main thread.
        lifecycleScope.launch(Dispatchers.IO) { ChatFileActions.storeImageSize(messageId, width, height) }
    }

    fun openFile(item: ChatPageSchema) {
        // In selection mode a tap toggles the row. Otherwise the three-argument openFile runs with
        // both flags false; saveFileInPhone passes true as the first flag.
        if (selectedList.isNotEmpty()) toggleSelection(item) else openFile(item, false, false)
    }

    // What FileOpenCoroutine does with the message's files once their download urls are known
    fun enqueueFileDownload(schema: ChatPageSchema, url: String, downloadType: String = "none") = ChatFileActions.enqueueDownload(this, schema, url, downloadType)

    /**
     * Shares the file through ChatFileActions.share.
     */
    fun isConnected2(schema: ChatPageSchema, url: String) = ChatFileActions.share(this, schema, url)

    /**
     * Only messageId, conversationId and customFilePath reach the viewer, in "STORAGE" mode.
     */
    fun openChatAttachment(localImageUrl: String, imageUrl: String, messageType: String, customFilePath: String, postKey: String, messageId: String, attachmentThumbnailId: String, attachmentThumbnailUrl: String, localUrlThumbNail: String, isImage: Boolean) =
        ChatFileActions.showMediaViewer(this, messageId, conversationId, customFilePath, "STORAGE")

    fun setupVideoPlayer(schema: ChatPageSchema, url: String) = ChatFileActions.playVideo(this, url, chatTitle)

    fun toLocalAlbumFiles(files: io.realm.kotlin.types.RealmList<ChatPageSchema.AlbumFileDataRealm>) = ChatFileActions.albumFiles(files)

    /**
     * Enqueues a download with the default downloadType "none".
     */
    fun inputCleared(schema: ChatPageSchema, url: String) = enqueueFileDownload(schema, url)

    /** The long-press menu of a message row; while selecting, a long press adds the row instead. */
    fun showMessageMenu(anchor: View, item: ChatPageSchema) {
        // A long press during selection toggles the row instead of opening the menu.
        if (selectedList.isNotEmpty()) {
            toggleSelection(item)
            return
        }
        // linkedMapOf keeps insertion order, so the menu shows the rows in this order. The titles
        // are also the keys used to find the action on a click.
        val actions = linkedMapOf<String, () -> Unit>(
            PvChatActivity.ROW_REPLY to { GotoReplyStateRef(this)(item) },
            PvChatActivity.ROW_COPY to { copyToClibord(item) },
            PvChatActivity.ROW_FORWARD to { GotoForwardStateRef(this)(item) },
            PvChatActivity.ROW_REACT to { chooseReaction(item) },
            PvChatActivity.ROW_SELECT to { toggleSelection(item) },
            PvChatActivity.ROW_DELETE to { showDeleteMessageDialog(item) },
        )
        // Edit, resend and cancel are added after the base entries, and only when they apply: edit
        // for text messages, resend for rows in "WAIT" state, cancel while a transfer is running.
        if (item.messageType == MessageType.TEXT.toString()) actions[PvChatActivity.ROW_EDIT] = { GotEditRef(this)(item) }
        if (item.messageState == "WAIT") actions[ROW_RESEND] = { GotoResendReference(this)(item) }
        if (item.uploading == true || item.downloading == true) actions[ROW_CANCEL] = { CancelTransferRef(this)(item) }
        val popup = PopupMenu(this, anchor)
        actions.keys.forEach { popup.menu.add(it) }
        popup.setOnMenuItemClickListener { menuItem ->
            actions[menuItem.title.toString()]?.invoke()
            true
        }
        popup.show()
    }

    private fun chooseReaction(item: ChatPageSchema) {
        // The picked index selects the reaction from PvChatActivity.REACTIONS.
        AlertDialog.Builder(this)
            .setItems(PvChatActivity.REACTIONS) { _, which -> SendMessageReactionRef(this)(item, PvChatActivity.REACTIONS[which]) }
            .show()
    }

    fun gotoForwardState(item: ChatPageSchema) {
        // Forwards just this one row.
        messageItems = mutableListOf(item)
        setForwatdOrReplyData(item)
        openForwardSheet()
    }

    fun sendMessageReaction(item: ChatPageSchema, reaction: String) {
        // A row with no messageId sends nothing.
        item.messageId ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The list is reloaded only when sendReaction returns true. The type sent is
                // always "PERSONAL".
                if (ChatFileActions.sendReaction(messengerApi, bearerToken, item, "PERSONAL", reaction)) loadMessages()
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /** The users who reacted with [emoji], over the row at ([x], [y]). */
    fun showReactionDialog(x: Int, y: Int, users: List<ReactionUser>, emoji: String) =
        ReactionDialogFragment.newInstance(x, y, users, emoji).show(supportFragmentManager, "ReactionDialogFragment")

    /** A voice row's player button (AudioActionRef). */
    fun audioAction(item: ChatPageSchema, seekTo: Int, action: PlayerAction) = ChatFileActions.voiceAction(this, item, seekTo, action)

    override fun setPresStates(event: GestureEvent) {
        presState = event
    }

    override fun setRecordingState(on: Boolean) {
        recording = on
    }

    /** Records the microphone into the cache folder until the screen closes or the recorder is stopped. */
    override fun startVoiceRecording() = audioRecorder.start(this)

    /** A round video from the front camera, with sound, into the cache folder. */
    fun startVideoRecording() {
        // The returned Recording is kept so onDestroy can stop it.
        videoRecording = ChatFileActions.recordRoundVideo(this)
    }

    fun cancelUploadOrDownload(item: ChatPageSchema) {
        ChatFileActions.cancelTransfer(this, item)
    }

    fun saveFileInPhone(item: ChatPageSchema) {
        openFile(item, true, false)
    }

    // Selection and deletion

    private fun toggleSelection(item: ChatPageSchema) {
        // Rows are matched by messageId, so rows whose ids are both null count as the same row.
        if (selectedList.any { it.messageId == item.messageId }) {
            selectedList.removeAll { it.messageId == item.messageId }
        } else {
            selectedList.add(item)
        }
        // The adapter gets the set of selected ids. For example, a first long-press select changes
        // the count from "0" to "1" and brings up the manage header and footer.
        adapter2.selectedIds = selectedList.mapNotNull { it.messageId }.toSet()
        chatMessageManageNumber.text = selectedList.size.toString()
        val selecting = selectedList.isNotEmpty()
        messageManageHeader.visibility = if (selecting) View.VISIBLE else View.GONE
        messageMainHeader.visibility = if (selecting) View.GONE else View.VISIBLE
        messageManageFooter.visibility = if (selecting) View.VISIBLE else View.GONE
        // The main footer comes back only when the selection is empty and sending is allowed.
        messageMainFooter.visibility = if (selecting || !canSendMessage) View.GONE else View.VISIBLE
    }

    fun exitSelection() {
        selectedList.clear()
        // The adapter's tracker selection is cleared too, so both selection records are reset.
        adapter2.tracker?.clearSelection()
        adapter2.selectedIds = emptySet()
        chatMessageManageNumber.text = "0"
        messageManageFooter.visibility = View.GONE
        messageMainFooter.visibility = if (canSendMessage) View.VISIBLE else View.GONE
        messageManageHeader.visibility = View.GONE
        messageMainHeader.visibility = View.VISIBLE
    }

    fun handleSelectedMessagesAction() {
        // Does nothing when no row is selected.
        if (selectedList.isEmpty()) return
        SelectionActionRunnable(this)()
    }

    fun showDeleteMessageDialog(item: ChatPageSchema) {
        showDeleteMessagesDialog(mutableListOf(item))
    }

    fun showDeleteMessagesDialog(list: MutableList<ChatPageSchema>) {
        AlertDialog.Builder(this)
            .setTitle("حذف پیام ها")
            .setPositiveButton(android.R.string.ok) { _, _ -> DeleteForMeCallback(list.toList(), this)(true) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Removes one message from this device only (an unsent one never reached the server). */
    fun confirmDeleteMessage(messageId: String, deleteType: String, item: ChatPageSchema, audience: Audience) {
        // The row leaves the adapter at once and is then deleted from Realm. No server request is
        // made.
        adapter2.submitMessages(adapter2.currentList.filterNot { it.messageId == messageId })
        lifecycleScope.launch(Dispatchers.IO) { ChatPageViewModel2().deleteMessage(messageId) }
    }

    /**
     * An empty id list makes no request.
     */
    fun deleteSelectedMessages(audience: Audience, ids: List<String>) {
        if (ids.isEmpty()) return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = messengerApi.deleteMessages(bearerToken, DeleteMessagePostModel(audience, ids, targetType))
                if (response.code() == 200) {
                    // Local rows are removed only after the server accepts the delete. Any other
                    // response leaves them in place.
                    ids.forEach { ChatPageViewModel2().deleteMessage(it) }
                    // The screen is updated on Main after the Realm deletes.
                    withContext(Dispatchers.Main) { DeletedMessagesCallback(this@PersonalStorageChatActivity)(ids) }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    // Menu

    private fun showMenu(anchor: View) {
        // The three menu titles come from StringRes. The clicked title and a new PopupWindow go to
        // PopupMenuItemClick.
        val window = PopupWindow(this)
        val popup = PopupMenu(this, anchor)
        val items = listOf(StringRes.string5, StringRes.string3, StringRes.string13)
        items.forEach { popup.menu.add(getString(it)) }
        popup.setOnMenuItemClickListener { item ->
            PopupMenuItemClick(item.title.toString(), this, window)()
            true
        }
        popup.show()
    }

    /**
     * The dialog title is the same string as the menu's second entry.
     */
    fun showClearChatDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(StringRes.string3))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                lifecycleScope.launch(Dispatchers.IO) {
                    // The clearing call runs on IO and receives the "Bearer " prefix and the
                    // stored token as separate arguments.
                    clearStoredConversation(messengerApi, "Bearer ", AppPreferences.getValueFromPreference(TokenKeys.accessToken), this@PersonalStorageChatActivity)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Saved messages is a chat with oneself: there is no one to block. */
    fun showBlockChatDialog() {
    }

    /**
     * Only scrolls to the last row.
     */
    fun minScale() {
        scrollToEnd()
    }

    fun managePermissions() {
        // Storage permission is requested through StoragePermissionRequester.
        StoragePermissionRequester(this)(true)
    }

    /** Fetches the report reasons; the answer comes to [showUserReports] / [showMessageReports]. */
    fun sendChatAction(reportType: String) {
        // The reason list is fetched on IO.
        lifecycleScope.launch(Dispatchers.IO) {
            ReportFetchCoroutine(messengerApi, "Bearer ", AppPreferences.getValueFromPreference(TokenKeys.accessToken), reportType, this@PersonalStorageChatActivity).invokeSuspend()
        }
    }

    fun showUserReports(reports: List<PublicReport>) {
        // The chosen reason's key reports targetIdm as a "USER".
        showReports(reports) { sendReport(targetIdm, "USER", it.key) }
    }

    fun showMessageReports(reports: List<PublicReport>) {
        // The report targets the first selected row, or else forwardOrReplyMessage. With neither,
        // nothing happens.
        val message = selectedList.firstOrNull() ?: forwardOrReplyMessage ?: return
        showReports(reports) { sendReport(message.messageId ?: "", "MESSAGE", it.key) }
    }

    fun onBottomSheetReport(p1: Boolean, p2: Boolean, p3: Boolean, p4: Boolean, p5: Boolean, text: String) {
        val message = selectedList.firstOrNull() ?: forwardOrReplyMessage ?: return
        // PvChatActivity.reasonOf turns the five sheet flags into one reason string.
        sendReport(message.messageId ?: "", "MESSAGE", PvChatActivity.reasonOf(p1, p2, p3, p4, p5), text)
    }

    fun reportUserFromSheet(p1: Boolean, p2: Boolean, p3: Boolean, p4: Boolean, p5: Boolean, text: String) {
        // Reports targetIdm as a "USER", with the same flag-to-reason mapping.
        sendReport(targetIdm, "USER", PvChatActivity.reasonOf(p1, p2, p3, p4, p5), text)
    }


    /**
     * Each reason's value is listed, and the chosen index picks the reason passed to onChosen.
     */
    private fun showReports(reports: List<PublicReport>, onChosen: (PublicReport) -> Unit) {
        AlertDialog.Builder(this)
            .setItems(reports.map { it.value }.toTypedArray()) { _, which -> onChosen(reports[which]) }
            .show()
    }

    /**
     * A popup appears only on a 200 response. Other responses and failures show nothing.
     */
    private fun sendReport(entityId: String, entityType: String, reason: String, text: String = "") {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = messengerApi.reportPost(bearerToken, PostReportModel(entityId, entityType, reason, text))
                if (response.code() == 200) withContext(Dispatchers.Main) {
                    AppUtils.showPopupMessage(this@PersonalStorageChatActivity, R.drawable.ic_popup, "اعلان", "گزارش ثبت شد")
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /**
     * Static-style accessors that take the activity as their first argument.
     */
    companion object {
        fun getChatAdapter(activity: PersonalStorageChatActivity): PvChatActivity.MessageAdapter = activity.adapter2

        /**
         * Returns selectedList itself, not a copy, so callers change the live selection.
         */
        fun getMessageList(activity: PersonalStorageChatActivity): MutableList<ChatPageSchema> = activity.selectedList

        fun gotoReplyState(activity: PersonalStorageChatActivity, item: ChatPageSchema) = activity.gotoReplyState(item)

        fun setMediaItems(activity: PersonalStorageChatActivity, items: MutableList<ChatPageSchema>) {
            activity.mediaItems = items
        }

        /**
         * Returns mediaItems, the same list setMediaItems stores.
         */
        fun getReactionList(activity: PersonalStorageChatActivity): MutableList<ChatPageSchema> = activity.mediaItems

        fun gotoForwardState(activity: PersonalStorageChatActivity, item: ChatPageSchema) = activity.gotoForwardState(item)

        fun sendReactionEmoji(activity: PersonalStorageChatActivity, item: ChatPageSchema, emoji: String) = activity.sendMessageReaction(item, emoji)

        /**
         * Menu titles that are also map keys in showMessageMenu, for the resend and cancel
         * entries.
         */
        const val ROW_RESEND = "\u0627\u0631\u0633\u0627\u0644 \u062f\u0648\u0628\u0627\u0631\u0647"
        const val ROW_CANCEL = "\u0644\u063a\u0648"

        /**
         * Returns the activity's SoundManager.
         */
        fun getUploadHelper(activity: PersonalStorageChatActivity): SoundManager = activity.soundManager
    }
}
