/*
 * Runs one group-style conversation screen: it shows the conversation's messages, sends, edits,
 * replies to, forwards, deletes, reports and reacts to them, and offers the group's menu actions.
 * onCreate reads the intent extras into fields, binds the views, shows the stored rows from
 * ChatRepository, then fetches page 0 from MessengerApi, saves it and hands the result on. Server
 * calls run in lifecycleScope on Dispatchers.IO and switch to Main before they touch views. The
 * fields selectedList, replyMessage, editMessage and footerState are shared between the row
 * callbacks, the selection header and footer, and the send button, and they decide what the next
 * send or delete does. readExtras must run before bindViews, because bindViews reads muted and
 * later targetId.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.chatPageServerOrder
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.service.ApiClient
import app.chat3.MessageType
import app.chat3.PlayerAction
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.ui.api.postgetmodel.EditMessagePostModel
import ir.velvania.mresalat.ui.api.dataclass.Permissions
import ir.velvania.mresalat.ui.api.dataclass.PublicReport
import ir.velvania.mresalat.ui.api.postgetmodel.DeleteMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

import api.service.MessengerApi
import ir.velvania.mresalat.ui.api.postgetmodel.PostReportModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.LocalSyncManager
import ir.velvania.mresalat.ui.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.chat3.Audience
import app.chat2.ChatRepository
import app.dialogs.ReactionDialogFragment
import ir.velvania.mresalat.ui.api.dataclass.ReactionUser
import ir.velvania.mresalat.ui.api.postgetmodel.ForwardMessagePostModel
import ir.velvania.mresalat.ui.utils.SoundManager
import kotlin.jvm.internal.Ref
import permission.PermissionManager
import ir.velvania.mresalat.bottomsheet.showLocation
import com.google.gson.Gson
import ir.velvania.mresalat.bottomsheet.ChatMainBottomSheet
import ir.velvania.mresalat.bottomsheet.MediaPreviewBottomSheet
import ir.velvania.mresalat.ui.utils.MediaFileSaver
import ir.velvania.mresalat.bottomsheet.GroupMemberBottomSheet
import ir.velvania.mresalat.services.ChatFileUpload
import ir.velvania.mresalat.ui.api.postgetmodel.IntentFileData
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas

class GroupChatActivity : AppCompatActivity() {

    // Intent extras (see SplashScreenActivity and the chat list fragments)
    var conversationId: String = ""
    /**
     * Set from the "userId" extra; showLocalMessages passes it to the stored-message query, and
     * ReloadUserMessagesTask reads it too.
     */
    var userId: String = ""
    var userId_2: String = ""
    var targetId: String = ""
    var targetType: String = ""
    var chatTitle: String = ""
    /**
     * "inviteLink" together with a non-member makes onCreate load the guest view, and
     * loadGuestMessages then sets this to "showChat".
     */
    var openType: String = "normal"
    /**
     * Gates the input footer, the reply and edit row actions, and whether the main footer comes
     * back when selection ends.
     */
    var canSendMessage: Boolean = false
    /**
     * Falls back to canSendMessage when the extra is absent, so a sender counts as a member unless
     * the intent says otherwise.
     */
    var isMember: Boolean = false
    var muted: Boolean = false
    var messageIdToShow: String = ""
    var role: String = ""
    var shareMessageTempId: String? = ""

    // Group state
    lateinit var permisions: Permissions
    var groupPrivacy: String = ""
    var canseeMember: Boolean = false
    var there: Boolean = false
    var groupMemberNumber: Int = 0
    var message: String = "\u0627\u0645\u06a9\u0627\u0646 \u0627\u0641\u0632\u0648\u062f\u0646 \u0639\u0636\u0648 \u062c\u062f\u06cc\u062f \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f"
    /**
     * loadNextPage stops once currentPage + 1 reaches this; while it stays 0, no older page is
     * ever requested.
     */
    var totalPages: Int = 0
    /**
     * The page number the server reported for the last page saved; loadNextPage asks for the page
     * after it.
     */
    var currentPage: Int = 0
    /**
     * Blocks overlapping older-page requests: the scroll listener and loadNextPage both check it,
     * loadNextPage sets it before fetching, and a failed fetch clears it.
     */
    var loadPaging: Boolean = false
    /**
     * scrollToEndIfNeeded jumps to the newest row only while this is true; a successful send sets
     * it again.
     */
    var shouldScrollToEnd: Boolean = true
    /**
     * "DELETE" or "REPLY" is set just before SelectedMessagesAction runs from the manage footer;
     * gotoReplyState clears it.
     */
    var footerState: String = ""
    /**
     * Rows picked in selection mode, matched by messageId in toggleSelection; when it is
     * non-empty, a row tap toggles selection instead of opening the action list.
     */
    var selectedList: MutableList<ChatPageSchema> = mutableListOf()
    var deleteMessagelist: MutableList<ChatPageSchema> = mutableListOf()
    /**
     * Its messageIds are what onForwardUsersSelected forwards; rows without an id are dropped
     * there.
     */
    var forwardMessageList: MutableList<ChatPageSchema> = mutableListOf()
    /**
     * Read and cleared by sendMessage before the request, so only the next outgoing message
     * carries the reply.
     */
    var replyMessage: ChatPageSchema? = null
    /**
     * While set, the send button edits this message instead of sending a new one.
     */
    var editMessage: ChatPageSchema? = null

    // Views
    lateinit var recyclerview: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter2: GroupChatActivityMessageAdapter
    lateinit var titleView: TextView
    lateinit var last_seen_chat: TextView
    lateinit var muteIconView: ImageView
    lateinit var chatInput: EditText
    lateinit var included_footer: View
    lateinit var included_footer_mute: View
    lateinit var included_footer_Join: View
    lateinit var footerView: View
    lateinit var messageMainHeader: View
    lateinit var messageManageHeader: View
    lateinit var messageMainFooter: View
    lateinit var messageManageFooter: View
    lateinit var chatMessageManageNumber: TextView
    lateinit var joinFooterStub: ViewStub
    lateinit var muteFooterStub: ViewStub
    lateinit var joinFooterClick: View
    lateinit var muteFooterClick: View
    /**
     * Nullable rather than lateinit, so code may leave it unset without a crash on access.
     */
    var chatManageMuteText: TextView? = null

    lateinit var soundManager: SoundManager
    lateinit var permissionManager: PermissionManager

    // Voice playback: runnable moves circularSeekBar with mediaPlayer (SeekBarUpdaterA)
    var mediaPlayer: MediaPlayer = MediaPlayer()
    lateinit var circularSeekBar: SeekBar
    /**
     * Main-looper handler, so the seek-bar runnable it runs works on the UI thread.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    lateinit var runnable: Runnable

    /**
     * Created on first use from the shared ApiClient instance.
     */
    val api: MessengerApi by lazy { ApiClient.instance.create(MessengerApi::class.java) }

    /**
     * Reads the stored access token on every access, so each request uses whatever token is stored
     * at that moment.
     */
    val bearerToken: String
        get() = "Bearer " + AppPreferences.getValueFromPreference(TokenKeys.accessToken)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat)
        permissionManager = PermissionManager(this)
        soundManager = SoundManager(this)
        // Extras first: bindViews reads muted, and the calls below read conversationId, openType
        // and isMember.
        readExtras(intent)
        bindViews()
        titleView.text = chatTitle
        // The count text passed in by the caller shows until MemberCountTask replaces it.
        last_seen_chat.text = intent.getStringExtra("memberCountText") ?: ""
        applyFooterState()
        if (openType == "inviteLink" && !isMember) loadGuestMessages()
        // Stored rows show first, so the screen fills before the network answers; the server page
        // below then refreshes them.
        if (conversationId.isNotEmpty()) showLocalMessages()
        refreshChatState()
        // Page 0, 100 rows; later pages come from loadNextPage while scrolling up.
        if (conversationId.isNotEmpty()) loadMessages(conversationId, 0, 100)
        // A sent file's row follows its upload: once the server has the message, the page is read again;
        // a downloaded file's row takes its stored copy.
        MessageSchemas.fileSchema.observe(this) { if (it.type == "UploadAndSentDone") loadMessages(conversationId, 0, 100) else if (it.type == "DownloadDone") showLocalMessages() }
        // A message of this chat stored from elsewhere (the socket's new, edited or deleted message) shows here.
        MessageSchemas.conversationEvents().observe(this) { if (it.type == "CONVERSATION_UPDATE" && it.conversationId == conversationId) showLocalMessages() }
        // Only on the first creation, so a recreated activity does not send the shared text and
        // files a second time.
        if (savedInstanceState == null) sendSharedData(intent)
    }

    /**
     * Removes every pending callback on the main handler, the seek-bar runnable included, before
     * the player is released.
     */
    override fun onDestroy() {
        soundManager.release()
        mainHandler.removeCallbacksAndMessages(null)
        mediaPlayer.release()
        super.onDestroy()
    }

    /**
     * A missing string extra becomes "" and a missing openType becomes "normal", so the fields are
     * never null.
     */
    private fun readExtras(intent: Intent) {
        conversationId = intent.getStringExtra("conversationId") ?: ""
        userId = intent.getStringExtra("userId") ?: ""
        userId_2 = userId
        targetId = intent.getStringExtra("targetId") ?: ""
        targetType = intent.getStringExtra("targetType") ?: ""
        chatTitle = intent.getStringExtra("title") ?: ""
        openType = intent.getStringExtra("openType") ?: "normal"
        canSendMessage = intent.getBooleanExtra("canSendMessage", false)
        isMember = intent.getBooleanExtra("isMember", canSendMessage)
        muted = intent.getBooleanExtra("isMuted", false)
        messageIdToShow = intent.getStringExtra("messageId") ?: ""
        role = intent.getStringExtra("role") ?: ""
    }

    private fun bindViews() {
        recyclerview = requireViewById(R.id.groupRecycler)
        layoutManager = LinearLayoutManager(this)
        // Rows fill from the bottom, so a short list sits above the input, matching the
        // newest-last order used by showLocalMessages.
        layoutManager.stackFromEnd = true
        recyclerview.layoutManager = layoutManager
        // Row taps go to OpenFileRef on this activity; the second callback toggles the row's
        // selection.
        adapter2 = GroupChatActivityMessageAdapter(OpenFileRef(this), { toggleSelection(it) })
        recyclerview.adapter = adapter2
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Reaching the oldest shown row pages in the next older page.
                if (dy < 0 && !loadPaging && layoutManager.findFirstVisibleItemPosition() == 0) loadNextPage()
            }
        })
        titleView = requireViewById(R.id.groupTitle)
        last_seen_chat = requireViewById(R.id.last_seen_chat)
        muteIconView = requireViewById(R.id.groupMuteIcon)
        chatInput = requireViewById(R.id.groupChatInput)
        included_footer = requireViewById(R.id.included_footer)
        // footerView and messageMainFooter are the same view as included_footer, so hiding any one
        // of them hides the input footer.
        footerView = included_footer
        messageMainFooter = included_footer
        included_footer_mute = requireViewById(R.id.included_footer_mute)
        included_footer_Join = requireViewById(R.id.included_footer_Join)
        messageMainHeader = requireViewById(R.id.groupMainHeader)
        messageManageHeader = requireViewById(R.id.groupManageHeader)
        messageManageFooter = requireViewById(R.id.groupManageFooter)
        chatMessageManageNumber = requireViewById(R.id.chatMessageManageNumber)
        joinFooterStub = requireViewById(R.id.joinFooterStub)
        muteFooterStub = requireViewById(R.id.muteFooterStub)
        // A SeekBar built in code rather than taken from the layout, so SeekBarUpdaterA always has
        // a bar to update.
        circularSeekBar = SeekBar(this)
        runnable = SeekBarUpdaterA(this, Ref.IntRef())
        findViewById<View>(R.id.groupBack).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        findViewById<View>(R.id.groupMenu).setOnClickListener { showMenu(it) }
        findViewById<View>(R.id.groupSend).setOnClickListener { sendTypedText() }
        // Asks for the media permissions of every PermissionManager.MediaType before the attach
        // sheet opens.
        findViewById<View>(R.id.groupAttach).apply { visibility = View.VISIBLE }.setOnClickListener { permissionManager.requestMediaPermissions(PermissionManager.MediaType.values()) { ChatMainBottomSheet().show(supportFragmentManager, "ChatMainBottomSheet") } }
        // footerState tells SelectedMessagesAction which footer button started it.
        findViewById<View>(R.id.groupManageDelete).setOnClickListener { footerState = "DELETE"; SelectedMessagesAction(this)() }
        findViewById<View>(R.id.groupManageReply).setOnClickListener { footerState = "REPLY"; SelectedMessagesAction(this)() }
        // Forward does nothing until at least one row is selected.
        findViewById<View>(R.id.groupManageForward).setOnClickListener { if (selectedList.isNotEmpty()) ForwardSelectedAction(this)() }
        muteIconView.visibility = if (muted) View.VISIBLE else View.GONE
        // Typing "@" opens the member picker above the input; onGroupMemberSelected takes its choice.
        chatInput.doAfterTextChanged {
            // Only a text that ends in "@" opens the picker; each such change puts a new picker
            // fragment in the container.
            if (it.toString().endsWith("@")) {
                findViewById<View>(R.id.groupMentionPicker).visibility = View.VISIBLE
                supportFragmentManager.beginTransaction().replace(R.id.groupMentionPicker, GroupMemberBottomSheet.newInstance(targetId)).commit()
            }
        }
    }

    /** Shows the footer that fits the membership: the input, the join offer, or the mute switch. */
    private fun applyFooterState() {
        if (canSendMessage) {
            footerView.visibility = View.VISIBLE
            joinFooterStub.visibility = View.GONE
            muteFooterStub.visibility = View.GONE
        } else {
            footerView.visibility = View.GONE
        }
    }

    /** Reads the stored messages of the conversation, newest last. */
    private fun showLocalMessages() {
        lifecycleScope.launch(Dispatchers.IO) {
            val messages = try {
                ChatRepository.getPagedMessagesDesc(conversationId, userId, false, -1, 0, 100)
                    .distinctBy { it.messageId }
            } catch (e: Exception) {
                emptyList()
            }
            withContext(Dispatchers.Main) {
                adapter2.submitMessages(messages.sortedWith(chatPageServerOrder))
                scrollToEndIfNeeded()
            }
        }
    }

    /** Fetches a page from the server, stores it, and shows the stored rows. */
    fun loadMessages(conversationId: String, page: Int, size: Int) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.getMessages(bearerToken, conversationId, page, size)
                if (response.code() == 200) {
                    val model = response.body() ?: return@launch
                    ChatRepository.saveChatPages(model.messages.content, "")
                    currentPage = model.messages.number
                    groupMemberNumber = model.memberCount
                    with(GroupChatActivityI1A(this@GroupChatActivity, model)) { this@launch.invoke() }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /** An invite link's guest view, as a show-chat link's: its guest page, stored as the splash stores it, its member count and the join offer. */
    private fun loadGuestMessages() {
        openType = "showChat"
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val model = api.getGuestMessages(bearerToken, conversationId, 0, 100, messageIdToShow).body() ?: return@launch
                LocalSyncManager().deleteContents(model.messages.content, ChatPageViewModel(), ChatPageViewModel2(), true)
                withContext(Dispatchers.Main) { ChatUpdateTasks.MemberCountTask(this@GroupChatActivity, model.memberCount).run(this) }
                refreshChat()
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /** Loads the next older page once the oldest shown row is reached. */
    fun loadNextPage() {
        if (loadPaging || currentPage + 1 >= totalPages) return
        loadPaging = true
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.getMessages(bearerToken, conversationId, currentPage + 1, 100)
                if (response.code() == 200) {
                    val model = response.body()!!
                    ChatRepository.saveChatPages(model.messages.content, "")
                    currentPage = model.messages.number
                    withContext(Dispatchers.Main) { with(GroupChatActivityJ1A(this@GroupChatActivity, adapter2.currentList)) { this@withContext.invoke() } }
                } else {
                    loadPaging = false
                }
            } catch (e: Exception) {
                loadPaging = false
            }
        }
    }

    fun refreshChat() {
        showLocalMessages()
    }

    /** Fetches the group (permissions, members, footers) again. */
    fun refreshChatState() {
        // Private chats and chats without a target have no group to fetch.
        if (targetType == "PERSONAL" || targetId.isEmpty()) return
        lifecycleScope.launch(Dispatchers.Main) {
            // The prefix and the token go to loadGroupInfo as two separate arguments.
            loadGroupInfo(api, "Bearer ", AppPreferences.getValueFromPreference(TokenKeys.accessToken), this@GroupChatActivity)
        }
    }

    fun scrollToEndIfNeeded() {
        if (shouldScrollToEnd && adapter2.itemCount > 0) {
            recyclerview.scrollToPosition(adapter2.itemCount - 1)
        }
    }

    /** True when the user is already a member of the group. */
    fun computeThere(): Boolean = isMember

    /**
     * True for members, for PRIVATE groups and for SUPPORT chats; any of these means no join
     * offer.
     */
    fun isJoinBlocked(): Boolean = isMember || groupPrivacy == "PRIVATE" || targetType == "SUPPORT"

    /**
     * Hides the input footer and both stubs at once.
     */
    fun hideBroadcastFooter() {
        footerView.visibility = View.GONE
        joinFooterStub.visibility = View.GONE
        muteFooterStub.visibility = View.GONE
    }

    fun isMuted(): Boolean = muted

    fun openMuteSettings() {
        receiveNotifications()
    }

    /** Toggles mute on the server and updates the icon and the footer label. */
    fun receiveNotifications() {
        lifecycleScope.launch(Dispatchers.Main) {
            loadMuteStatus(api, AppPreferences.getValueFromPreference(TokenKeys.accessToken), this@GroupChatActivity)
        }
    }

    /**
     * Menu items are matched by their title text, so the order here is only the display order.
     */
    private fun showMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        val items = mutableListOf(getString(StringIds.groupInfo), "\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0639\u0644\u0627\u0646", getString(StringIds.reportGroup))
        // Until permisions arrives, only the first three items are offered.
        if (this::permisions.isInitialized && permisions.canLeave) items.add(getString(StringIds.leaveGroup))
        if (this::permisions.isInitialized && permisions.canDelete) items.add(getString(StringIds.deleteGroup))
        if (this::permisions.isInitialized && permisions.canInvite) items.add(ADD_MEMBERS)
        items.forEach { popup.menu.add(it) }
        popup.setOnMenuItemClickListener { item ->
            val selected = item.title.toString()
            // ADD_MEMBERS goes to GroupChatActivityK0A; every other title goes to
            // GroupChatActivityJ2A with a new PopupWindow.
            if (selected == ADD_MEMBERS) GroupChatActivityK0A(this)() else GroupChatActivityJ2A(selected, this, PopupWindow(this))()
            true
        }
        popup.show()
    }

    /**
     * targetId is sent as both "groupId" and "targetId".
     */
    fun openGroupInfo() {
        val intent = Intent(this, GroupInformationActivity::class.java)
        intent.putExtra("conversationId", conversationId)
        intent.putExtra("groupId", targetId)
        intent.putExtra("targetId", targetId)
        intent.putExtra("title", chatTitle)
        intent.putExtra("targetType", targetType)
        intent.putExtra("isMuted", muted)
        startActivity(intent)
    }

    fun addMembers() {
        openGroupInfo()
    }

    /**
     * Asks first; only a 200 removes the group's local rows and closes the screen, and any other
     * result leaves both as they are.
     */
    fun leaveGroup() {
        confirm(getString(StringIds.leaveGroup)) {
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val response = api.leaveGroup(bearerToken, targetId)
                    if (response.code() == 200) {
                        ChatPageViewModel2().deleteGroup(conversationId)
                        withContext(Dispatchers.Main) { finish() }
                    }
                } catch (e: Exception) {
                    e.toString()
                }
            }
        }
    }

    /**
     * Same flow as leaveGroup, with the delete endpoint.
     */
    fun deleteGroup() {
        confirm(getString(StringIds.deleteGroup)) {
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val response = api.deleteGroup(bearerToken, targetId)
                    if (response.code() == 200) {
                        ChatPageViewModel2().deleteGroup(conversationId)
                        withContext(Dispatchers.Main) { finish() }
                    }
                } catch (e: Exception) {
                    e.toString()
                }
            }
        }
    }

    /**
     * OK runs action; cancel only closes the dialog.
     */
    private fun confirm(title: String, action: () -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setPositiveButton(android.R.string.ok) { _, _ -> action() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Fetches the report reasons; the chosen one is sent for the group or the message. */
    fun reportGroup(targetType: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            loadReports(api, "Bearer ", AppPreferences.getValueFromPreference(TokenKeys.accessToken), targetType, this@GroupChatActivity)
        }
    }

    fun showGroupReports(reports: List<PublicReport>) {
        showReports(reports) { report -> sendReport(targetId, "GROUP", report.key) }
    }

    /**
     * The first selected row is reported; with nothing selected, no dialog opens.
     */
    fun showMessageReports(reports: List<PublicReport>) {
        val message = selectedList.firstOrNull() ?: return
        showReports(reports) { report -> sendReport(message.messageId.toString(), "MESSAGE", report.key) }
    }

    /**
     * The dialog lists each report's value, and the tapped index maps back to the same list, so
     * the key that is sent matches the label that was tapped.
     */
    private fun showReports(reports: List<PublicReport>, onChosen: (PublicReport) -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(getString(StringIds.reportGroup))
            .setItems(reports.map { it.value }.toTypedArray()) { _, which -> onChosen(reports[which]) }
            .show()
    }

    private fun sendReport(entityId: String, entityType: String, reason: String, text: String = "") {
        val model = PostReportModel(entityId, entityType, reason, text)
        lifecycleScope.launch(Dispatchers.IO) {
            // ReportGroupTask joins "Bearer " and the token into the header it sends; run is
            // called on IO here.
            ReportGroupTask(api, "Bearer ", AppPreferences.getValueFromPreference(TokenKeys.accessToken), model, this@GroupChatActivity).run(this)
        }
    }

    /**
     * Whitespace-only text is ignored. The input clears before the request, and a pending edit
     * wins over a new message. editMessage is cleared first, so the next send is a new message
     * unless restoreEdit puts the edit back.
     */
    private fun sendTypedText() {
        val text = chatInput.text.toString()
        if (text.trim().isEmpty()) return
        chatInput.setText("")
        val edited = editMessage
        if (edited != null) {
            editMessage = null
            editOnServer(edited, text)
            return
        }
        lifecycleScope.launch(Dispatchers.Main) { startCoroutine(text, this@GroupChatActivity) }
    }

    /** The new text replaces the message on the server; the page is fetched again. */
    private fun editOnServer(item: ChatPageSchema, text: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.editMessage(bearerToken, item.messageId.toString(), EditMessagePostModel(text, targetType))
                if (response.code() == 200) loadMessages(conversationId, 0, 100) else restoreEdit(item, text)
            } catch (e: Exception) {
                restoreEdit(item, text)
            }
        }
    }

    /** Puts an edit the server did not take back into the input and says so. */
    private suspend fun restoreEdit(item: ChatPageSchema, text: String) {
        // Switches to Main because editOnServer calls this from an IO coroutine.
        withContext(Dispatchers.Main) {
            editMessage = item
            chatInput.setText(text)
            AppUtils.showPopupMessage(this@GroupChatActivity, R.drawable.error, "اعلان", "ویرایش پیام انجام نشد")
        }
    }

    /** Sends one message to the conversation and reloads it once the server has stored it. */
    fun sendMessage(url: String, localUrl: String, messageType: String, time: Long, text: String, fileData: FileData, locationData: LocationData) {
        // A picked file (a local path) goes up first; the upload worker sends it once it is on the server.
        if (url.isNotEmpty() && java.io.File(url).isFile) {
            ChatFileUpload.start(this, conversationId, conversationId, chatTitle, url, messageType, time.toString(), text, fileData)
            return showLocalMessages()
        }
        // The reply is taken and cleared before the request, so a second send right after is not a
        // reply too.
        val reply = replyMessage
        replyMessage = null
        val model = outgoingMessage(text, messageType, time, reply, location = locationData)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.sendMessageToUser(bearerToken, conversationId, model)
                if (response.code() == 200) {
                    // The list jumps to the newest row after the reload that follows a stored
                    // send.
                    shouldScrollToEnd = true
                    loadMessages(conversationId, 0, 100)
                } else withContext(Dispatchers.Main) { notifySendFailed(this@GroupChatActivity, chatInput, text, messageType) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { notifySendFailed(this@GroupChatActivity, chatInput, text, messageType) }
            }
        }
    }

    /** A text and files shared into the app, handed on by the chat list's row: the text goes as a message, each file through [sendMessage]. */
    private fun sendSharedData(intent: Intent) {
        Gson().fromJson(intent.getStringExtra("sharelistText") ?: "", Array<String>::class.java)?.forEach { text ->
            lifecycleScope.launch(Dispatchers.Main) { startCoroutine(text, this@GroupChatActivity) }
        }
        // Every shared file uses this one type, FILE when the extra is absent.
        val type = intent.getStringExtra("shareDataType") ?: MessageType.FILE.toString()
        // Each file's time is now + index, so files in one batch get distinct, rising times: three
        // files get t, t+1 and t+2. filePath goes in as the url, so only a path to an existing
        // file is uploaded.
        Gson().fromJson(intent.getStringExtra("shareDataList") ?: "", Array<IntentFileData>::class.java)?.forEachIndexed { i, file ->
            sendMessage(file.filePath ?: "", file.fileName ?: "", type, System.currentTimeMillis() + i, "", FileData(file.fileSize, type, file.fileName, file.fileExtenstion, file.fileMipType), LocationData("", ""))
        }
    }

    /**
     * Rows match by messageId, so a row object rebuilt by the adapter still toggles off. The
     * count, the headers and the footers follow the list size.
     */
    private fun toggleSelection(item: ChatPageSchema) {
        if (selectedList.any { it.messageId == item.messageId }) {
            selectedList.removeAll { it.messageId == item.messageId }
        } else {
            selectedList.add(item)
        }
        chatMessageManageNumber.text = selectedList.size.toString()
        val selecting = selectedList.isNotEmpty()
        messageManageHeader.visibility = if (selecting) View.VISIBLE else View.GONE
        messageMainHeader.visibility = if (selecting) View.GONE else View.VISIBLE
        messageManageFooter.visibility = if (selecting) View.VISIBLE else View.GONE
        // Without send rights the main footer stays hidden, even when selection ends.
        if (canSendMessage) messageMainFooter.visibility = if (selecting) View.GONE else View.VISIBLE
    }

    fun handleSelectedMessagesAction() {
        // With nothing selected, no handler runs.
        if (selectedList.isEmpty()) return
        SelectionActionHandler(this)()
    }

    /**
     * The replied-to text becomes the input hint; sendMessage takes the reply from replyMessage.
     */
    fun gotoReplyState(item: ChatPageSchema, isReply: Boolean? = true, focus: Boolean? = true) {
        replyMessage = item
        footerState = ""
        chatInput.hint = item.text ?: ""
        if (focus == true) chatInput.requestFocus()
    }

    /** Saves the message's file to the gallery or Downloads (DownloadWorker), or shares its download url. */
    fun saveFileInPhone(item: ChatPageSchema, share: Boolean = false) = withFileUrl(item) { url ->
        if (share) ChatFileActions.share(this, item, url) else ChatFileActions.enqueueDownload(this, item, url, "downloadType")
    }

    /** Runs [use] with the download url of the message's first file, from getFilesUrl. */
    private fun withFileUrl(item: ChatPageSchema, use: (String) -> Unit) {
        lifecycleScope.launch {
            try {
                val file = api.getFilesUrl(bearerToken, ir.velvania.mresalat.ui.api.postgetmodel.FilePostModel(ChatFileActions.files(item))).body()?.files?.firstOrNull() ?: return@launch
                use(app.chat3.ApiConfig.DOWNLOAD_URL + file.url)
            } catch (e: java.io.IOException) {
                AppUtils.showPopupMessage(this@GroupChatActivity, R.drawable.error, "اعلان", "عدم اتصال به اینترنت جهت دریافت فایل")
            }
        }
    }

    /** A voice row's player: PLAY streams the voice from its download url, PAUSE holds it, SEEKTO moves to [position] (tens of ms, as circularSeekBar counts). */
    fun audioAction(item: ChatPageSchema, position: Int, action: PlayerAction) {
        when (action) {
            PlayerAction.PLAY -> withFileUrl(item) { url ->
                mediaPlayer.reset()
                mediaPlayer.setDataSource(url)
                // The seek-bar runnable starts only once playback does, and completion removes it.
                mediaPlayer.setOnPreparedListener { it.start(); mainHandler.post(runnable) }
                mediaPlayer.setOnCompletionListener { mainHandler.removeCallbacks(runnable) }
                mediaPlayer.prepareAsync()
            }
            PlayerAction.PAUSE -> if (mediaPlayer.isPlaying) { mediaPlayer.pause(); mainHandler.removeCallbacks(runnable) }
            // The bar counts tens of milliseconds: 250 seeks to 2500 ms.
            PlayerAction.SEEKTO -> mediaPlayer.seekTo(position * 10)
            else -> {}
        }
    }

    fun setForwatdOrReplyData(item: ChatPageSchema) {
        replyMessage = item
    }

    fun showForwardDialog() {
        ir.velvania.mresalat.bottomsheet.ForwardBottomSheetFragment.newInstance(targetType).show(supportFragmentManager, "ForwardBottomSheetFragment")
    }

    /** The forward sheet's choice: the messages picked for forwarding go to each chosen chat. */
    fun onForwardUsersSelected(users: MutableList<ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema>) {
        // Rows without a messageId are left out; the request's result is not checked.
        val ids = forwardMessageList.mapNotNull { it.messageId }
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                api.forwardMessage(bearerToken, ir.velvania.mresalat.ui.api.postgetmodel.ForwardMessagePostModel(users.map { it.userOrConversationId }, ids, targetType))
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    fun gotedit(item: ChatPageSchema) {
        editMessage = item
        // Puts the text in the input; the next send goes to editOnServer.
        chatInput.setText(item.text ?: "")
    }

    fun gotoresend(item: ChatPageSchema) {
        // A stored localUrl becomes the url, so a file row goes through the upload path again and
        // a text row is posted directly, with the current time.
        sendMessage(item.localUrl ?: "", "", item.messageType ?: MessageType.TEXT.toString(), System.currentTimeMillis(), item.text ?: "", FileData(item.fileSize, item.fileType, item.fileName, item.fileExtenstion, item.fileMipType), LocationData("", ""))
    }

    fun copyToClibordLink(item: ChatPageSchema) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("message", item.text ?: ""))
    }

    /** A tap while selecting adds to the selection; a location opens on its map; otherwise it offers the message's actions. */
    fun openFile(item: ChatPageSchema) {
        // In selection mode, a tap only changes the selection.
        if (selectedList.isNotEmpty()) {
            toggleSelection(item)
            return
        }
        if (item.messageType == MessageType.LOCATION.toString()) return showLocation(item)
        // linkedMapOf keeps insertion order, so the dialog index picks the action added at the
        // same position.
        val actions = linkedMapOf<String, () -> Unit>()
        if (canSendMessage) actions["\u067e\u0627\u0633\u062e"] = { GotoReplyStateReference(this)(item) }
        actions["\u06a9\u067e\u06cc"] = { copyToClibordLink(item) }
        actions["\u062d\u0630\u0641"] = { deleteMessage(item) }
        // Edit is offered only for the current user's own messages, and only with send rights.
        if (canSendMessage && item.authorUserId == AppPreferences.getValueFromPreference(UserInfoKeys.user_id)) actions["\u0648\u06cc\u0631\u0627\u06cc\u0634"] = { gotedit(item) }
        if (ChatFileActions.files(item).isNotEmpty()) { actions[PvChatActivity.ROW_SAVE_FILE] = { GroupChatActivityJ(this)(item) }; actions[ROW_OPEN] = { openAttachment(item) }; actions[PvChatActivity.ROW_SHARE] = { ShareToOtherAppRef(this)(item) } }
        // Resend is offered only for rows still in state WAIT.
        if (item.messageState.toString() == "WAIT") actions["\u0627\u0631\u0633\u0627\u0644 \u062f\u0648\u0628\u0627\u0631\u0647"] = { GotoResendRef(this)(item) }
        AlertDialog.Builder(this)
            .setItems(actions.keys.toTypedArray()) { _, which -> actions.values.toList()[which]() }
            .show()
    }

    /** A file, album or voice row opens as the private chat's row does: a photo or video in the chat's media viewer, an album in the album viewer, a voice plays, a file is downloaded (a stored one opens). */
    private fun openAttachment(item: ChatPageSchema) {
        val type = item.messageType ?: ""
        // local is set only when the stored path is an existing file.
        val local = item.localUrl?.takeIf { java.io.File(it).isFile }
        when {
            type.contains(MessageType.VIDEO.toString()) || type.contains(MessageType.IMAGE.toString()) -> ChatFileActions.showMediaViewer(this, item.messageId.toString(), conversationId, "VIEW", "GROUP")
            type.contains(MessageType.ALBUM.toString()) -> MediaPreviewBottomSheet.newInstance(ChatFileActions.albumFiles(item.albumFileData), "VIEW", "GROUP", item.messageId.toString()).show(supportFragmentManager, "MediaPreviewDialog")
            type.contains(MessageType.VOICE.toString()) -> AudioActionRef2(this)(item, 0, PlayerAction.PLAY)
            local == null -> withFileUrl(item) { ChatFileActions.enqueueDownload(this, item, it, "none") }
            else -> MediaFileSaver.INSTANCE.run { initialize(this@GroupChatActivity); openFileByExtension(local, item.fileMipType ?: "", item.fileExtenstion ?: "") }
        }
    }

    /** Removes one message from this device only (an unsent one never reached the server). */
    fun deleteMessage(messageId: String, deleteType: String, item: ChatPageSchema, audience: Audience) {
        adapter2.submitMessages(adapter2.currentList.filterNot { it.messageId == messageId })
        lifecycleScope.launch(Dispatchers.IO) { ChatRepository.deleteChatByMessageId(messageId) }
    }

    fun deleteMessage(item: ChatPageSchema) {
        deleteMessages(mutableListOf(item))
    }

    fun deleteMessages(list: MutableList<ChatPageSchema>) {
        // The list is copied first, so DeleteForMeAction can clear selectedList while it loops,
        // even when that list was the one passed in.
        DeleteForMeAction(list.toMutableList(), this).invoke(true)
    }

    /** Deletes the given sent messages on the server, then drops them here. */
    fun deleteMessages(audience: Audience, ids: List<String>) {
        // An empty id list sends nothing.
        if (ids.isEmpty()) return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.deleteMessages(bearerToken, DeleteMessagePostModel(audience, ids, targetType))
                if (response.code() == 200) {
                    // Local rows are removed only after the server accepts, and FinishedIdsHandler
                    // then runs on Main.
                    ids.forEach { ChatRepository.deleteChatByMessageId(it) }
                    withContext(Dispatchers.Main) { FinishedIdsHandler(this@GroupChatActivity, ids)(ids) }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /** The report sheet's answer for the author of the chosen message: the reason flags and a free text. */
    fun sendreportUser(p1: Boolean, p2: Boolean, p3: Boolean, p4: Boolean, p5: Boolean, text: String) {
        // The author comes from the first selected row, else from the reply target; with neither,
        // nothing is sent.
        val author = (selectedList.firstOrNull() ?: replyMessage)?.authorUserId ?: return
        sendReport(author, "USER", PvChatActivity.reasonOf(p1, p2, p3, p4, p5), text)
    }

    /** Saves a copy of the message in the user's own conversation (saved messages). */
    fun storeInPersonalStorage(item: ChatPageSchema) {
        // Forwarding to the user's own id puts the copy in that user's own chat.
        val self = AppPreferences.getValueFromPreference(UserInfoKeys.user_id)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                api.forwardMessage(bearerToken, ForwardMessagePostModel(listOf(self), listOfNotNull(item.messageId), targetType))
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /** A file row shares the file's download link; any other row its text. */
    fun shareToOtherApp(item: ChatPageSchema) {
        // File rows share the download url that saveFileInPhone fetches.
        if (ChatFileActions.files(item).isNotEmpty()) return saveFileInPhone(item, true)
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, item.text ?: "")
        startActivity(Intent.createChooser(intent, "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc"))
    }

    /** A tapped mention, hashtag or link in a message: its data goes to the input. */
    fun clickEncodedData(text: String, encodedData: String, label: String?) {
        // Only encodedData is used, and it replaces the whole input.
        chatInput.setText(encodedData)
    }

    fun storeImageSize(messageId: String, width: Int, height: Int) {
        lifecycleScope.launch(Dispatchers.IO) { ChatFileActions.storeImageSize(messageId, width, height) }
    }

    /** Stops the upload or download work of the message (tagged with its id). */
    fun cancelUploadOrDownload(item: ChatPageSchema) {
        ChatFileActions.cancelTransfer(this, item)
    }

    fun sendMessageReaction(item: ChatPageSchema, reaction: String) {
        // A row without an id sends no reaction.
        item.messageId ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The page reloads only when ChatFileActions.sendReaction returns true.
                if (ChatFileActions.sendReaction(api, bearerToken, item, targetType, reaction)) loadMessages(conversationId, 0, 100)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /** The users who reacted with [emoji], shown beside the tapped point. */
    fun showReactionDialog(x: Int, y: Int, users: List<Any>, emoji: String) {
        // Entries that are not ReactionUser are dropped.
        ReactionDialogFragment.newInstance(x, y, users.filterIsInstance<ReactionUser>(), emoji).show(supportFragmentManager, "ReactionDialogFragment")
    }

    /** Jumps from a reply to the message it answers, when that message is loaded. */
    fun scrollToReply(position: Int, replyMessageId: String) {
        // A negative position means the answered message is not in the loaded list, so the list
        // stays where it is.
        val target = adapter2.positionOf(replyMessageId)
        if (target >= 0) recyclerview.scrollToPosition(target)
    }

    /** A message author's name: opens the private chat with that user. */
    fun gochat(item: ChatPageSchema, name: String) {
        startActivity(Intent(this, PvChatActivity::class.java).putExtra("targetId", item.authorUserId).putExtra("title", name).putExtra("targetType", "PERSONAL"))
    }

    /** The @-mention picker's choice: the "@..." being typed becomes "@name ". */
    fun onGroupMemberSelected(name: String, userId: String) {
        val text = chatInput.text.toString()
        val at = text.lastIndexOf('@')
        chatInput.setText((if (at >= 0) text.substring(0, at) else text) + "@" + name + " ")
        chatInput.setSelection(chatInput.text.length)
        supportFragmentManager.findFragmentById(R.id.groupMentionPicker)?.let { supportFragmentManager.beginTransaction().remove(it).commit() }
        findViewById<View>(R.id.groupMentionPicker).visibility = View.GONE
    }

    companion object {
        /**
         * showMenu adds this as an item title and also compares the tapped title with it, so both
         * uses must stay the same constant.
         */
        const val ADD_MEMBERS = "\u0627\u0641\u0632\u0648\u062f\u0646 \u0639\u0636\u0648"
        const val ROW_OPEN = "باز کردن"
    }

    private class ChatUpdateTasks {
        /**
         * Shows the input footer only when sending is allowed; otherwise the footers stay as they
         * are.
         */
        class ShowFooterTask(private val activity: GroupChatActivity) {
            suspend fun run(scope: CoroutineScope) {
                if (activity.canSendMessage) {
                    activity.included_footer_mute.visibility = View.GONE
                    activity.included_footer.visibility = View.VISIBLE
                    activity.included_footer_Join.visibility = View.GONE
                }
            }
        }

        /**
         * Example: 0 shows a single space and 12 shows "12" with the suffix joined directly.
         * SUPPORT and BROADCAST always get their own label whatever the count. It sets view text,
         * so it must run on Main.
         */
        class MemberCountTask(private val activity: GroupChatActivity, private val it: Int) {
            suspend fun run(scope: CoroutineScope) {
                if (activity.targetType == "SUPPORT") {
                    activity.last_seen_chat.text = "\u0645\u0634\u0627\u0648\u0631\u0647"
                } else if (activity.targetType == "BROADCAST") {
                    activity.last_seen_chat.text = "\u0627\u0637\u0644\u0627\u0639 \u0631\u0633\u0627\u0646\u06cc"
                } else if (it.toString() == "0") {
                    activity.last_seen_chat.text = " "
                } else {
                    activity.last_seen_chat.text = it.toString() + "\u0639\u0636\u0648"
                }
            }
        }

        class RefreshChatTask(private val activity: GroupChatActivity) {
            suspend fun run(scope: CoroutineScope) {
                activity.refreshChat()
            }
        }

        class ReloadMessagesTask(private val activity: GroupChatActivity, private val globalTargetId: String) {
            suspend fun run(scope: CoroutineScope) {
                // Waits 300 ms before reading the store.
                delay(300)
                var limit = 100
                // Rounds up to the next hundred above the shown count: 0 rows gives 100, 150 gives
                // 200, and 200 gives 300.
                if (activity.adapter2.currentList.size > 0) limit = 100 * (activity.adapter2.currentList.size / 100 + 1)

                // Queries with an empty user id, unlike showLocalMessages, which passes userId.
                val messages = ChatRepository.getPagedMessagesDesc(globalTargetId, "", false, -1, 0, limit).toMutableList()
                    .distinctBy { it.messageId }.toMutableList()

                // The returned order is flipped before it is shown.
                activity.adapter2.submitMessages(messages.reversed())
                activity.shouldScrollToEnd = true
                activity.scrollToEndIfNeeded()
            }
        }

        class ReloadUserMessagesTask(private val shouldReload: Boolean?, private val activity: GroupChatActivity, private val globalTargetId: String) {
            suspend fun run(scope: CoroutineScope) {
                // Does nothing unless shouldReload is true and adapter2 exists.
                if (shouldReload == true && activity::adapter2.isInitialized) {
                    var limit = 100
                    if (activity.adapter2.currentList.size > 0) limit = 100 * (activity.adapter2.currentList.size / 100 + 1)

                    // Asks for one row more than the rounded limit; unlike ReloadMessagesTask, the
                    // rows are not reversed.
                    val messages = ChatRepository.getPagedMessagesDesc(globalTargetId, activity.userId, false, -1, 0, limit + 1).toMutableList()
                    // Submitting null first empties the adapter, so the new list replaces the old
                    // one as a whole.
                    activity.adapter2.submitMessages(null)
                    activity.adapter2.submitMessages(messages)
                }
            }
        }
    }

    private class ReportGroupTask(private val report: MessengerApi, private val globalTargetId: String, private val static_string_StatusRead: String, private val reportModel: PostReportModel, private val activity: GroupChatActivity) {
        suspend fun run(scope: CoroutineScope) {
            try {
                // The first argument is the two strings joined, "Bearer " plus the token as
                // ReportGroupTask is built in sendReport.
                val result = report.reportPost(globalTargetId + static_string_StatusRead, reportModel)
                if (result != null) {
                    when (result.code()) {
                        // run is called on IO, so the popup is posted to the decor view to show on
                        // the UI thread; every other code shows nothing.
                        200 -> activity.window.decorView.post { showReportedToast(activity) }
                        202 -> {}
                        500 -> {}
                        400 -> {}
                        401 -> {}
                    }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }

        private fun showReportedToast(activity: GroupChatActivity) {
            AppUtils.showPopupMessage(activity, R.drawable.notification_icon, "\u0627\u0639\u0644\u0627\u0646", "\u06af\u0631\u0648\u0647 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u06af\u0632\u0627\u0631\u0634 \u0634\u062f")
        }
    }

    private class ResendAction(private val activity: GroupChatActivity) : (ChatPageSchema) -> Unit {
        override fun invoke(it: ChatPageSchema) {
            activity.gotoresend(it)
        }
    }

    private class EditAction(private val activity: GroupChatActivity) : (ChatPageSchema) -> Unit {
        override fun invoke(it: ChatPageSchema) {
            activity.gotedit(it)
        }
    }

    /**
     * Mode 0 is DISPATCH_MODE_STOP; onProgress reads the keyboard and system-bar bottoms and
     * returns the insets unchanged.
     */
    class KeyboardInsetsCallback : WindowInsetsAnimationCompat.Callback(0) {
        override fun onProgress(insets: WindowInsetsCompat, runningAnimations: MutableList<WindowInsetsAnimationCompat>): WindowInsetsCompat {
            val insetBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val barInsets: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val barBottom = barInsets.bottom
            return insets
        }
    }

    /**
     * Rows in state WAIT are removed locally; the ids of the other rows are collected and deleted
     * FOR_ME on the server once the last item is reached, and then the selection resets. Example:
     * three rows with one WAIT give one local delete and two ids sent. An empty list runs nothing,
     * not even the reset. confirmed is not read.
     */
    private class DeleteForMeAction(private val it: MutableList<ChatPageSchema>, private val activity: GroupChatActivity) : (Boolean) -> Unit {
        override fun invoke(confirmed: Boolean) {
            try {
                val waitMessages: MutableList<String> = mutableListOf()
                var i = 0
                for (item in it) {
                    i++
                    // Unsent messages are only removed locally
                    if (item.messageState.toString() == "WAIT") {
                        activity.deleteMessage(item.messageId.toString(), "SIMPLEDELETE", item, Audience.FOR_ME)
                    } else {
                        waitMessages.add(item.messageId.toString())
                    }
                    if (i == it.size) {
                        activity.deleteMessages(Audience.FOR_ME, waitMessages)
                        activity.adapter2.tracker?.clearSelection()
                        activity.selectedList.clear()
                        activity.chatMessageManageNumber.text = "0"
                        activity.messageManageFooter.visibility = View.GONE
                        if (activity.canSendMessage) activity.messageMainFooter.visibility = View.VISIBLE
                        activity.messageManageHeader.visibility = View.GONE
                        activity.messageMainHeader.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }
}
