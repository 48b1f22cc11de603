/*
 * Shows a support conversation between a user and the advisors, and lets advisors and supervisors
 * act on it. onCreate reads the intent extras and shows the stored rows from ChatRepository. It
 * then fetches the conversation's group for the footers and asks the server for page 0; each
 * fetched page is saved and the list is reread from storage. Scrolling up loads older pages,
 * guarded by loadPaging, currentPageNumber and totalPages. Sends, edits, deletes, reactions and
 * supervisor actions all end in a reload of page 0. While supportClosed is set, outgoing messages
 * go through chatViewModel, whose activation observer posts them afterwards.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.chatPageServerOrder
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import app.chat3.MessageType
import api.service.MessengerApi
import ir.velvania.mresalat.ui.api.dataclass.PublicReport
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import ir.velvania.mresalat.ui.utils.AppUtils
import kotlinx.coroutines.delay

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.service.ApiClient
import app.chat2.ChatRepository
import app.chat3.Audience
import app.chat3.ChatKind
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.chat3.UserPrefKeys
import app.posting.ChatViewModel
import ir.velvania.mresalat.ui.api.dataclass.Permissions
import ir.velvania.mresalat.ui.api.postgetmodel.DeleteMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.EditMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.ForwardMessagePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.PostReportModel
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionManager

/**
 * Support chat (opened from the support and supervisor chat lists): the conversation between a
 * user and the advisors, with the supervisor actions of app.posting.ChatViewModel (pass to the
 * supervisors, switch back to the advisor, close, join, activate). The message rows, footers and
 * selection are those of the group chat screen (its layout and GroupChatActivityMessageAdapter).
 */
class AdminSupportChatActivity : androidx.fragment.app.FragmentActivity() {

    // Intent extras (see SupportChatListFragment and ChatListFragment3/6)
    var conversationId: String = ""
    var userId: String = ""
    var targetId: String = ""
    var targetType: String = ""
    var chatTitle: String = ""
    /**
     * Either "normal" or "showChat"; loadGroupState offers the join footer only for "showChat",
     * and joining or a block resets it to "normal".
     */
    var openType: String = "normal"
    var canSendMessage: Boolean = false
    var isMuted: Boolean = false
    var shareMessageTempId: String? = ""
    /**
     * Compared with each message's authorUserId to offer editing, and used as the only recipient
     * when a message is saved to personal storage.
     */
    var myUserId: String = ""

    // Conversation state
    lateinit var permisions: Permissions
    /**
     * Set only by loadGroupState, true when the fetched group has at least one member.
     */
    var canseeMember: Boolean = false
    /**
     * Set true on every successful group fetch, then to isConnected() when the join offer is
     * considered.
     */
    var there: Boolean = false
    /**
     * Copied from each fetched page; in loadGroupState it decides whether the join offer is
     * dropped.
     */
    var blocked: Boolean = false
    /**
     * Decides the route in sendMediaMessage: true sends through chatViewModel.sendSupportMessage
     * instead of posting directly.
     */
    var supportClosed: Boolean = false
    /**
     * Both come from the last fetched page, whatever its number, so a reload of page 0 after a
     * send makes paging start again from the newest page.
     */
    var totalPages: Int = 0
    var currentPageNumber: Int = 0
    var groupMemberNumber: Int = 0
    /**
     * True from the moment an older page is requested until it has been applied or the request
     * fails; it blocks overlapping page requests.
     */
    var loadPaging: Boolean = false
    /**
     * Cleared while an older page is loaded so the list does not jump to the bottom, and set again
     * after a message is posted.
     */
    var shouldScrollToEnd: Boolean = true
    /**
     * Set to "DELETE" or "REPLY" just before FooterActionHandler is invoked, and emptied when a
     * reply starts.
     */
    var footerState: String = ""
    /**
     * The last list read from storage in server order; sendMediaMessage looks up the replied
     * message here by id.
     */
    var data2: MutableList<ChatPageSchema> = mutableListOf()
    /**
     * The rows picked in selection mode; while it is non-empty, a tap toggles selection instead of
     * opening the action dialog.
     */
    var selectedList: MutableList<ChatPageSchema> = mutableListOf()
    var deleteMessagelist: MutableList<ChatPageSchema> = mutableListOf()
    var forwardMessageList: MutableList<ChatPageSchema> = mutableListOf()
    /**
     * Consumed by the next sendMediaMessage call: it is attached to that one message and then
     * cleared.
     */
    var replyMessage: ChatPageSchema? = null
    /**
     * Consumed by the next send: when set, the typed text replaces this message on the server
     * instead of being sent.
     */
    var editMessage: ChatPageSchema? = null
    /**
     * Kept so chosenReason can map the tapped row back to its reason key.
     */
    var currentReports: List<PublicReport> = emptyList()

    // Views
    lateinit var recyclerview: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter2: GroupChatActivityMessageAdapter
    lateinit var titleView: TextView
    lateinit var last_seen_chat: TextView
    lateinit var mut_icon: ImageView
    lateinit var chatInput: EditText
    lateinit var included_footer: View
    lateinit var included_footer_Join: ViewStub
    lateinit var included_footer_mute: ViewStub
    lateinit var joinfooterclick: View
    lateinit var mutefooterclick: View
    /**
     * Assigned only when the mute footer stub is inflated, so it stays null until then.
     */
    var footerStatusText: TextView? = null
    val labelText: TextView?
        get() = footerStatusText
    lateinit var messageMainHeader: View
    lateinit var messageManageHeader: View
    lateinit var messageManageFooter: View
    lateinit var chatMessageManageNumber: TextView

    /**
     * Created on first use from the shared ApiClient instance.
     */
    val api: MessengerApi by lazy { ApiClient.instance.create(MessengerApi::class.java) }
    /**
     * Built on first use, which is the observer registration in onCreate, with the token read at
     * that moment.
     */
    val chatViewModel: ChatViewModel by lazy { ChatViewModel(bearerToken, this) }
    val storageHelperExtractList get() = chatViewModel.storageHelperExtractList
    lateinit var permissionManager: PermissionManager

    /**
     * Read from preferences on every access, so a refreshed access token is picked up by later
     * requests.
     */
    val bearerToken: String
        get() = "Bearer " + AppPreferences.getValueFromPreference(TokenKeys.accessToken)

    /**
     * Order matters: preferences are initialised before the user id and token are read, and views
     * are bound before the observers and the title use them. The stored rows are shown before the
     * server page is requested, so cached messages appear first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat)
        AppPreferences.init(this)
        permissionManager = PermissionManager(this)
        conversationId = intent.getStringExtra("conversationId") ?: ""
        userId = intent.getStringExtra("userId") ?: ""
        targetId = intent.getStringExtra("targetId") ?: ""
        // Without an extra the conversation is treated as the SUPPORT kind, which supportActions
        // counts as not being on a supervisor list.
        targetType = intent.getStringExtra("targetType") ?: ChatKind.SUPPORT.toString()
        chatTitle = intent.getStringExtra("title") ?: ""
        openType = intent.getStringExtra("openType") ?: "normal"
        canSendMessage = intent.getBooleanExtra("canSendMessage", false)
        isMuted = intent.getBooleanExtra("isMuted", false)
        // A closed conversation (not active) is activated again by the next message sent in it.
        supportClosed = !intent.getBooleanExtra("active", true)
        myUserId = AppPreferences.getValueFromPreference(UserInfoKeys.user_id)
        bindViews()
        observeSupportActions()
        titleView.text = chatTitle
        // The subtitle is a fixed text here, not a last-seen time.
        last_seen_chat.text = "\u0645\u0634\u0627\u0648\u0631"
        // With no conversation id, neither stored nor server messages are loaded; only the group
        // state is fetched.
        if (conversationId.isNotEmpty()) reloadMessages()
        refreshGroupState()
        if (conversationId.isNotEmpty()) loadConversationPage(conversationId, 0, 100)
    }

    private fun bindViews() {
        recyclerview = requireViewById(R.id.groupRecycler)
        layoutManager = LinearLayoutManager(this)
        // Short lists sit at the bottom of the screen, next to the input, as in a chat.
        layoutManager.stackFromEnd = true
        recyclerview.layoutManager = layoutManager
        // The first callback handles taps on a row; the second adds or removes the row from the
        // selection.
        adapter2 = GroupChatActivityMessageAdapter({ onMessageClicked(it) }, { toggleSelection(it) })
        recyclerview.adapter = adapter2
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires while the user scrolls up (dy below zero) with the oldest loaded row
                // visible; loadMoreMessages repeats the loadPaging check and also stops at the
                // last page.
                if (dy < 0 && !loadPaging && layoutManager.findFirstVisibleItemPosition() == 0) loadMoreMessages()
            }
        })
        titleView = requireViewById(R.id.groupTitle)
        last_seen_chat = requireViewById(R.id.last_seen_chat)
        mut_icon = requireViewById(R.id.groupMuteIcon)
        chatInput = requireViewById(R.id.groupChatInput)
        included_footer = requireViewById(R.id.included_footer)
        included_footer_Join = requireViewById(R.id.joinFooterStub)
        included_footer_mute = requireViewById(R.id.muteFooterStub)
        messageMainHeader = requireViewById(R.id.groupMainHeader)
        messageManageHeader = requireViewById(R.id.groupManageHeader)
        messageManageFooter = requireViewById(R.id.groupManageFooter)
        chatMessageManageNumber = requireViewById(R.id.chatMessageManageNumber)
        findViewById<View>(R.id.groupBack).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        findViewById<View>(R.id.groupMenu).setOnClickListener { showMenu(it) }
        findViewById<View>(R.id.groupSend).setOnClickListener { sendTypedText() }
        // footerState is set before the handler is invoked, so the handler runs with the chosen
        // mode.
        findViewById<View>(R.id.groupManageDelete).setOnClickListener { footerState = "DELETE"; FooterActionHandler(this)() }
        findViewById<View>(R.id.groupManageReply).setOnClickListener { footerState = "REPLY"; FooterActionHandler(this)() }
        // Only the first selected message is copied, and the selection is cleared either way.
        findViewById<View>(R.id.groupManageCopy).setOnClickListener { selectedList.firstOrNull()?.let { CopyToClipboardReference(this)(it) }; clearSelectedItems(selectedList) }
        // A copy of the selection is taken, so clearing the selection later does not empty the
        // list to forward.
        findViewById<View>(R.id.groupManageForward).setOnClickListener { forwardMessageList = selectedList.toMutableList(); showForwardSheet() }
        mut_icon.visibility = if (isMuted) View.VISIBLE else View.GONE
        // The input footer starts hidden unless the extras allow sending; loadGroupState and
        // loadConversationPage may change it later.
        included_footer.visibility = if (canSendMessage) View.VISIBLE else View.GONE
    }

    /** Each supervisor action reloads the conversation once the server has taken it. */
    private fun observeSupportActions() {
        // Each of these observers shows its toast and then rereads page 0 through
        // onSupportActionDone.
        chatViewModel.passSupportConversationId.observe(this) { onSupportActionDone("\u06af\u0641\u062a\u06af\u0648 \u0628\u0647 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646 \u0645\u0646\u062a\u0642\u0644 \u0634\u062f") }
        // Marks the conversation closed so the next outgoing message first goes through
        // activation.
        chatViewModel.closeSupportConversationId.observe(this) { supportClosed = true; onSupportActionDone("\u0645\u0634\u0627\u0648\u0631\u0647 \u0628\u0647 \u067e\u0627\u06cc\u0627\u0646 \u0631\u0633\u06cc\u062f") }
        chatViewModel.supperVisorToAdvisorSendMessageModel.observe(this) { onSupportActionDone("\u06af\u0641\u062a\u06af\u0648 \u0628\u0647 \u0645\u0634\u0627\u0648\u0631 \u0628\u0627\u0632\u06af\u0634\u062a") }
        // After joining, the user can send: the join and mute footers are hidden and openType
        // becomes "normal", so a later group fetch does not offer joining again.
        chatViewModel.joinToSupportTargetId.observe(this) {
            canSendMessage = true
            openType = "normal"
            // Setting visibility on a ViewStub that was already inflated applies to the inflated
            // footer; before inflation it does nothing visible.
            included_footer_Join.visibility = View.GONE
            included_footer_mute.visibility = View.GONE
            included_footer.visibility = View.VISIBLE
            onSupportActionDone("\u0628\u0647 \u06af\u0641\u062a\u06af\u0648 \u067e\u06cc\u0648\u0633\u062a\u06cc\u062f")
        }
        // An activated conversation takes the message that was waiting for it.
        chatViewModel.activateConversationSendMessageModel.observe(this) { model ->
            supportClosed = false
            postMessage(model)
        }
    }

    /**
     * The supervisor actions this user's roles allow here (the roles stored at sign-in): advisors
     * and supervisors end a consultation; an advisor passes a conversation to the supervisors, and a
     * supervisor hands one from the supervisors' lists back to the advisor. Plain users get none.
     */
    fun supportActions(): List<String> {
        val supervisor = AppPreferences.preferences.getBoolean(UserPrefKeys.canSeeSupervisorChats, false)
        val advisor = AppPreferences.preferences.getBoolean(UserPrefKeys.canSeeAdvisorChats, false)
        val onSupervisorList = targetType == ChatKind.SUPPERVISOR.toString() || targetType == ChatKind.ASSINGEDTOSUPPERVISOR.toString()
        val actions = mutableListOf<String>()
        if (advisor || supervisor) actions.add(END_CONSULTATION)
        if (advisor && !onSupervisorList) actions.add(PASS_TO_SUPERVISORS)
        if (supervisor && onSupervisorList) actions.add(SWITCH_TO_ADVISOR)
        return actions
    }

    /**
     * Page 0 with 100 rows is refetched so the supervisor action's effect shows.
     */
    private fun onSupportActionDone(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        loadConversationPage(conversationId, 0, 100)
    }

    /**
     * The menu holds four fixed entries, then the role-dependent support actions, then load more
     * as the last entry.
     */
    private fun showMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        val items = mutableListOf(
            getString(StringRes.menuSendHashtag),
            "\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0639\u0644\u0627\u0646",
            getString(StringRes.menuClearChat),
            getString(StringRes.menuGroupRequest)
        )
        items.addAll(supportActions())
        items.add(getString(StringRes.menuLoadMore))
        items.forEach { popup.menu.add(it) }
        popup.setOnMenuItemClickListener { item ->
            val selected = item.title.toString()
            // Items are matched by their title text. Switching to the advisor is handled here, and
            // every other title is passed as text to PopupMenuActionHandler, so titles must equal
            // the constants exactly.
            if (selected == SWITCH_TO_ADVISOR) switchToAdvisor() else PopupMenuActionHandler(selected, this, PopupWindow(this))()
            true
        }
        popup.show()
    }

    /** Reads the stored messages of the conversation, newest last. */
    fun reloadMessages() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Rereads at least 100 rows, or as many as are shown. For example, with 250 rows
            // loaded by paging it reads 250, so older rows stay; with 40 rows it reads 100.
            val limit = if (adapter2.currentList.size > 100) adapter2.currentList.size else 100
            val messages = try {
                // distinctBy keeps the first row for each messageId, so a message stored twice
                // appears once.
                ChatRepository.getPagedMessagesDesc(conversationId, userId, false, -1, 0, limit)
                    .distinctBy { it.messageId }
            } catch (e: Exception) {
                // A storage failure yields an empty list, which clears the shown rows.
                emptyList()
            }
            withContext(Dispatchers.Main) {
                // Sorting and replacing data2 happen on the main thread, together with the submit.
                data2 = messages.sortedWith(chatPageServerOrder).toMutableList()
                pageRefreshSubmitter(this@AdminSupportChatActivity, data2)
            }
        }
    }

    /**
     * Submits the rows, then schedules the scroll to the newest row.
     */
    fun pageRefreshSubmitter(activity: AdminSupportChatActivity, list: List<ChatPageSchema>) {
        activity.adapter2.submitMessages(list)
        activity.postDelayedInit()
    }

    /** Scrolls to the newest row once the list has been laid out. */
    fun postDelayedInit() {
        // Posted so the scroll runs after the new rows are laid out; when older pages are being
        // loaded, shouldScrollToEnd is false and the position stays.
        recyclerview.post {
            if (shouldScrollToEnd && adapter2.itemCount > 0) recyclerview.scrollToPosition(adapter2.itemCount - 1)
        }
    }

    /** Fetches a page from the server, stores it, marks it seen and shows the stored rows. */
    fun loadConversationPage(conversationId: String, page: Int, size: Int, reload: Boolean? = false) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.getMessages(bearerToken, conversationId, page, size)
                if (response.code() == 200) {
                    // A missing body ends the request without touching the list.
                    val model = response.body() ?: return@launch
                    ChatRepository.saveChatPages(model.messages.content, "")
                    totalPages = model.messages.totalPages
                    currentPageNumber = model.messages.number
                    groupMemberNumber = model.memberCount
                    blocked = model.blocked
                    canSendMessage = model.conversation.canSendMessage
                    withContext(Dispatchers.Main) {
                        // The footer switches to the input only on a fresh load; paging older
                        // messages leaves the footers alone.
                        if (canSendMessage && reload != true) {
                            included_footer_mute.visibility = View.GONE
                            included_footer.visibility = View.VISIBLE
                            included_footer_Join.visibility = View.GONE
                        }
                        loadPaging = false
                        // loadPaging is cleared before the rows are applied, so the next scroll
                        // can request another page.
                        if (reload == true) loadOlderMessagesCoroutine(this@AdminSupportChatActivity, adapter2.currentList.toMutableList()) else reloadMessages()
                    }
                    // Runs after the main-thread block has finished, and only for fresh loads,
                    // with the whole response model.
                    if (reload != true) loadChatMessagesCoroutine(this@AdminSupportChatActivity, model)
                }
            } catch (e: Exception) {
                // A failed request clears the guard, so scrolling up again retries the same page.
                loadPaging = false
            }
        }
    }

    /** Stores the rest of the conversation's history in the background, from the page after the one shown. */
    fun startLoadChatDataWorker() {
        val data = androidx.work.workDataOf("conversationId" to conversationId, "page" to currentPageNumber + 1, "totalPages" to totalPages)
        androidx.work.WorkManager.getInstance(applicationContext).enqueueUniqueWork("LoadChatData$conversationId", androidx.work.ExistingWorkPolicy.KEEP,
            androidx.work.OneTimeWorkRequestBuilder<ir.velvania.mresalat.ui.utils.LoadChatDataWorker>().setInputData(data).build())
    }

    /** Loads the next older page once the oldest shown row is reached. */
    fun loadMoreMessages() {
        // Example: with currentPageNumber 2 and totalPages 3, 3 >= 3 and nothing is requested,
        // since page 2 is the last.
        if (loadPaging || currentPageNumber + 1 >= totalPages) return
        loadPaging = true
        shouldScrollToEnd = false
        // Asks for the next page of 100 rows with reload true, so the rows are merged instead of
        // reread.
        loadConversationPage(conversationId, currentPageNumber + 1, 100, true)
    }

    /** Fetches the conversation's group (permissions and footers). */
    fun refreshGroupState() {
        // Without a target id there is no group to fetch, and the footers keep their initial
        // state.
        if (targetId.isEmpty()) return
        lifecycleScope.launch(Dispatchers.Main) {
            // The prefix and the token are passed separately and joined into the Authorization
            // value inside loadGroupState.
            loadGroupState(api, "Bearer ", AppPreferences.getValueFromPreference(TokenKeys.accessToken))
        }
    }

    /** True while the user may still join: the offer shows only to those outside the conversation. */
    fun isConnected(): Boolean = !canSendMessage

    /** The join offer is left out of support conversations that are not open to the user. */
    fun isRecordingPaused(): Boolean = canSendMessage || blocked

    /**
     * Used for BROADCAST targets that the user cannot write to: input, join and mute footers are
     * all hidden.
     */
    fun hideFooters() {
        included_footer.visibility = View.GONE
        included_footer_Join.visibility = View.GONE
        included_footer_mute.visibility = View.GONE
    }

    /** Join footer: the advisor or supervisor joins the support conversation. */
    fun loadConversation() {
        // The footer and openType change only when the joinToSupportTargetId observer fires.
        chatViewModel.joinSupport(targetId)
    }

    /** Mute footer and the notifications menu item. */
    fun fetchUserData() {
        lifecycleScope.launch(Dispatchers.Main) {
            // The toggle runs in this launched scope and gets the raw token, without the bearer
            // prefix.
            MuteToggleCoroutine(api, AppPreferences.getValueFromPreference(TokenKeys.accessToken), this@AdminSupportChatActivity).invoke(this)
        }
    }

    /** "End consultation": closes the support conversation. */
    fun refreshConversation() {
        // Nothing changes on screen here; the screen reacts only through the observers registered
        // in observeSupportActions.
        chatViewModel.updateSupportState(conversationId)
    }

    /** "Pass to supervisor": hands the conversation to the supervisors' queue. */
    fun markAsRead() {
        // As with the other supervisor actions, the reload and toast come from an observer, not
        // from this call.
        chatViewModel.updateSupportClose(conversationId)
    }

    fun switchToAdvisor() {
        // Called directly from the popup menu when the switch-to-advisor title is chosen.
        chatViewModel.updateSupervisorSend(conversationId)
    }

    /** Puts a hashtag in front of the typed text. */
    fun sendHashtagDefault() {
        // Example: "hello" becomes "#hello" and the cursor moves to the end.
        chatInput.setText("#" + chatInput.text.toString())
        chatInput.setSelection(chatInput.text.length)
        chatInput.requestFocus()
    }

    /**
     * Only the OK button clears; the conversation is cleared by ClearConversationCoroutine in a
     * main-thread coroutine.
     */
    fun showClearChatDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(StringRes.menuClearChat))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                lifecycleScope.launch(Dispatchers.Main) {
                    ClearConversationCoroutine(api, "Bearer ", AppPreferences.getValueFromPreference(TokenKeys.accessToken), this@AdminSupportChatActivity).invoke(this)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Fetches the report reasons for a "GROUP" or a message. */
    fun sendTypedRequest(type: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            loadReports(api, "Bearer ", AppPreferences.getValueFromPreference(TokenKeys.accessToken), type)
        }
    }

    fun reportGroup(group: List<PublicReport>) {
        // The five flags say which reason was tapped; the description is always empty from here.
        showReports(group) { flags -> SendReportFunction(this)(flags[0], flags[1], flags[2], flags[3], flags[4], "") }
    }

    fun reportMessage(chat: List<PublicReport>) {
        showReports(chat) { flags -> SendReportUserFunction(this)(flags[0], flags[1], flags[2], flags[3], flags[4], "") }
    }

    /** Lists the reasons; the chosen one is passed on as the flag at its position. */
    private fun showReports(reports: List<PublicReport>, onChosen: (BooleanArray) -> Unit) {
        currentReports = reports
        AlertDialog.Builder(this)
            .setItems(reports.map { it.value }.toTypedArray()) { _, which ->
                val flags = BooleanArray(5)
                if (which < flags.size) flags[which] = true
                onChosen(flags)
            }
            .show()
    }

    /**
     * Takes the first true flag; no flag, or one past the stored reasons, gives an empty key.
     */
    private fun chosenReason(vararg flags: Boolean): String {
        val index = flags.indexOfFirst { it }
        return if (index >= 0 && index < currentReports.size) currentReports[index].key else ""
    }

    /** Reports the conversation's group. */
    fun sendreport(option1: Boolean, option2: Boolean, option3: Boolean, option4: Boolean, option5: Boolean, description: String) {
        // Reports the group identified by targetId.
        val model = PostReportModel(targetId, "GROUP", chosenReason(option1, option2, option3, option4, option5), description)
        lifecycleScope.launch(Dispatchers.Main) {
            ReportPostCoroutine(api, "Bearer ", AppPreferences.getValueFromPreference(TokenKeys.accessToken), model, this@AdminSupportChatActivity).invoke(this)
        }
    }

    /** Reports the selected message (or, with none selected, the conversation's user). */
    fun sendreportUser(option1: Boolean, option2: Boolean, option3: Boolean, option4: Boolean, option5: Boolean, description: String) {
        // Only the first selected message is reported.
        val message = selectedList.firstOrNull()
        val model = if (message != null) PostReportModel(message.messageId.toString(), "MESSAGE", chosenReason(option1, option2, option3, option4, option5), description)
        else PostReportModel(userId, "USER", chosenReason(option1, option2, option3, option4, option5), description)
        lifecycleScope.launch(Dispatchers.Main) {
            ReportPostCoroutine(api, "Bearer ", AppPreferences.getValueFromPreference(TokenKeys.accessToken), model, this@AdminSupportChatActivity).invoke(this)
        }
    }

    private fun sendTypedText() {
        val text = chatInput.text.toString()
        // Blank or whitespace-only input sends nothing and leaves the input as it was.
        if (text.trim().isEmpty()) return
        chatInput.setText("")
        val edited = editMessage
        // The edit target is cleared before the request, so only this one send counts as an edit,
        // even if it fails.
        editMessage = null
        // The edited text goes whole and untrimmed; new text is split and trimmed per chunk in
        // sendTextChunks.
        if (edited != null) editOnServer(edited, text) else lifecycleScope.launch(Dispatchers.Main) { sendTextChunks(text) }
    }

    private fun editOnServer(item: ChatPageSchema, text: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.editMessage(bearerToken, item.messageId.toString(), EditMessagePostModel(text, targetType))
                // Only a 200 reply triggers the reload; failures are swallowed, and the typed text
                // has already been cleared.
                if (response.code() == 200) loadConversationPage(conversationId, 0, 100)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /** Builds the message; a closed conversation is activated first and then takes it. */
    fun sendMediaMessage(messageId: String, replyMessageId: String, messageType: String, uploadId: Long, messageBody: String, fileData: FileData, locationData: LocationData) {
        // A pending reply wins over the id lookup; an empty replyMessageId never matches. When
        // long text is split, only the first chunk carries the reply, since replyMessage is
        // cleared right after.
        val reply = replyMessage ?: data2.firstOrNull { it.messageId == replyMessageId && replyMessageId.isNotEmpty() }
        replyMessage = null
        val model = outgoingMessage(messageBody, messageType, uploadId, reply)
        // While the conversation is closed, the model goes to chatViewModel, and the activation
        // observer posts it once the server has reopened the conversation.
        if (supportClosed) chatViewModel.sendSupportMessage(conversationId, model) else postMessage(model)
    }

    private fun postMessage(model: SendMessageModel) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.sendMessageToUser(bearerToken, conversationId, model)
                // On 200 the list jumps back to the newest row and page 0 is refetched; a failed
                // post shows nothing.
                if (response.code() == 200) {
                    shouldScrollToEnd = true
                    loadConversationPage(conversationId, 0, 100)
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /** A tap while selecting adds to the selection; otherwise it offers the message's actions. */
    private fun onMessageClicked(item: ChatPageSchema) {
        if (selectedList.isNotEmpty()) {
            toggleSelection(item)
            return
        }
        // linkedMapOf keeps insertion order, so the dialog's row index selects the matching action
        // from the values list.
        val actions = linkedMapOf<String, () -> Unit>(
            REPLY to { GotoReplyStateFunction(this)(item) },
            COPY to { CopyToClipboardReference(this)(item) },
            SAVE to { StorePersonalStorageFunction(this)(item) },
            DELETE to { DeleteMessageReference(this)(item) },
            PvChatActivity.ROW_FORWARD to { AdminSupportChatActivityGotoForwardState(this)(item) },
            PvChatActivity.ROW_REACT to { ShowReactionDialogFunction(this)(0, 0, mutableListOf(item), item.messageId.toString()) }
        )
        // EDIT and RESEND are appended after the six base rows. Example: an own message in the
        // WAIT state shows eight rows, with EDIT at index 6 and RESEND at index 7.
        if (item.authorUserId == myUserId) actions[EDIT] = { GotEditCallback(this)(item) }
        if (item.messageState.toString() == "WAIT") actions[RESEND] = { ResendMessageReference(this)(item) }
        AlertDialog.Builder(this)
            .setItems(actions.keys.toTypedArray()) { _, which -> actions.values.toList()[which]() }
            .show()
    }

    private fun toggleSelection(item: ChatPageSchema) {
        // Selection is matched by messageId, so removing drops every entry with that id.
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
        // The input footer is touched only when the user may send, so a hidden input stays hidden
        // after selection ends.
        if (canSendMessage) included_footer.visibility = if (selecting) View.GONE else View.VISIBLE
    }

    /**
     * Clears the list it is given, so callers pass selectedList to end selection mode.
     */
    fun clearSelectedItems(list: MutableList<ChatPageSchema>) {
        ClearTrackerAction(this)()
        list.clear()
        chatMessageManageNumber.text = "0"
        messageManageFooter.visibility = View.GONE
        messageManageHeader.visibility = View.GONE
        messageMainHeader.visibility = View.VISIBLE
        if (canSendMessage) included_footer.visibility = View.VISIBLE
    }

    fun gotoReplyState(item: ChatPageSchema) {
        if (selectedList.isNotEmpty()) clearSelectedItems(selectedList)
        replyMessage = item
        footerState = ""
        // The replied text is shown as the input hint while the reply is pending.
        chatInput.hint = item.text ?: ""
        chatInput.requestFocus()
    }

    /** Edits one of the user's own messages: the new text replaces it on the server. */
    fun gotedit(item: ChatPageSchema) {
        editMessage = item
        // The old text goes into the input with the cursor at its end; the next send replaces the
        // message.
        chatInput.setText(item.text ?: "")
        chatInput.setSelection(chatInput.text.length)
    }

    fun gotoForwardState(item: ChatPageSchema) {
        forwardMessageList = mutableListOf(item)
        showForwardSheet()
    }

    private fun showForwardSheet() {
        // The sheet is opened with "SUPPORTADMIN"; the chosen chats come back through
        // forwardMessages.
        ir.velvania.mresalat.bottomsheet.ForwardBottomSheetFragment.newInstance("SUPPORTADMIN").show(supportFragmentManager, "ForwardBottomSheetFragment")
    }

    /** The forward sheet's choice: the messages picked for forwarding go to each chosen chat (ForwardMessageTask). */
    fun forwardMessages(users: MutableList<ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema>) {
        // Each chosen chat contributes its user or conversation id; messages without an id are
        // dropped by mapNotNull.
        val model = ForwardMessagePostModel(users.map { it.userOrConversationId }, forwardMessageList.mapNotNull { it.messageId }, targetType)
        lifecycleScope.launch { ForwardMessageTask(api, AppPreferences.getValueFromPreference(TokenKeys.accessToken), model, this@AdminSupportChatActivity).runSuspending() }
    }

    fun getChatRepository() = ChatRepository

    /**
     * Each call builds a new instance.
     */
    fun getDatabaseOf() = ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel()

    fun getChatDatabase() = ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2()

    fun setForwatdOrReplyData(item: ChatPageSchema) {
        // Like gotoReplyState, but without clearing the selection or changing the input.
        replyMessage = item
    }

    /** Jumps to the replied message when it is among the shown rows. */
    fun scrollToReply(position: Int, replyMessageId: String) {
        val target = adapter2.positionOf(replyMessageId)
        // A negative position means the replied message is not among the shown rows, and nothing
        // scrolls.
        if (target >= 0) recyclerview.scrollToPosition(target)
    }

    fun clickEmoji(open: Boolean) {
        if (open) chatInput.requestFocus()
    }

    /** A tapped mention or hashtag in a message goes into the input. */
    fun clickEncodedData(data: String, type: String, extra: String?) {
        // Replaces the whole input with the tapped text rather than inserting it.
        chatInput.setText(data)
    }

    // The round-video recorder (RecordAudioPermissionResultCallback starts it once the microphone is allowed)
    private var cancelRecording = false
    private var presState = app.chat3.GestureEvent.NOT_EVENT_YET
    private var mediaPickerOpen = false
    private var videoRecording: androidx.camera.video.Recording? = null

    fun setCancelrecording(cancel: Boolean) { cancelRecording = cancel }
    fun setPresStates(event: app.chat3.GestureEvent) { presState = event }
    fun setMediaPickerOpen(open: Boolean) { mediaPickerOpen = open }
    /**
     * The Recording is kept so onDestroy can stop it.
     */
    fun startCameraRecording() { videoRecording = ChatFileActions.recordRoundVideo(this) }

    override fun onDestroy() {
        // Stops a running recording before the activity is torn down.
        videoRecording?.stop()
        super.onDestroy()
    }

    fun storeImageSize(messageId: String, width: Int, height: Int) {
        // Stored on the IO dispatcher, off the main thread.
        lifecycleScope.launch(Dispatchers.IO) { ChatFileActions.storeImageSize(messageId, width, height) }
    }

    fun cancelUploadOrDownload(item: ChatPageSchema) {
        ChatFileActions.cancelTransfer(this, item)
    }

    /** The reaction picker for the message [messageId] among [items]; the choice is sent as its reaction. */
    fun showReactionDialog(x: Int, y: Int, items: MutableList<ChatPageSchema?>, messageId: String) {
        // Nothing is shown if the message is not among the given items.
        val item = items.firstOrNull { it?.messageId == messageId } ?: return
        AlertDialog.Builder(this).setItems(PvChatActivity.REACTIONS) { _, which -> SendMessageReactionFunction(this)(item, PvChatActivity.REACTIONS[which]) }.show()
    }

    fun sendMessageReaction(item: ChatPageSchema, reaction: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Page 0 is refetched only when sendReaction reports success.
                if (ChatFileActions.sendReaction(api, bearerToken, item, targetType, reaction)) loadConversationPage(conversationId, 0, 100)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    fun gotoresend(item: ChatPageSchema) {
        // Sends the stored text again as a new message with the current time as upload id and
        // empty file data. It goes through sendMediaMessage, so a pending reply is attached and a
        // closed conversation is activated first.
        sendMediaMessage("", "", item.messageType ?: MessageType.TEXT.toString(), System.currentTimeMillis(), item.text ?: "", FileData("", "", "", "", ""), LocationData("", ""))
    }

    fun copyToClibord(item: ChatPageSchema) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The clip holds only the message text, or an empty string when it has none.
        clipboard.setPrimaryClip(ClipData.newPlainText("message", item.text ?: ""))
        Toast.makeText(this, "\u06a9\u067e\u06cc \u0634\u062f", Toast.LENGTH_SHORT).show()
    }

    /** Stores a copy of the message in the user's saved messages (a forward to themselves). */
    fun storeInPersonalStorage(item: ChatPageSchema) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Saving is a forward of this one message to the user's own id with the "PERSONAL"
                // type; the toast shows only on HTTP 200.
                val response = api.forwardMessage(bearerToken, ForwardMessagePostModel(listOf(myUserId), listOf(item.messageId.toString()), "PERSONAL"))
                if (response.code() == 200) withContext(Dispatchers.Main) {
                    Toast.makeText(this@AdminSupportChatActivity, "\u062f\u0631 \u0641\u0636\u0627\u06cc \u0634\u062e\u0635\u06cc \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    fun deleteMesage(item: ChatPageSchema) {
        confirmDeleteMessage(item)
    }

    fun confirmDeleteMessage(item: ChatPageSchema) {
        // Every delete goes through the same confirmation dialog, as a list of one.
        confirmDeleteMessages(mutableListOf(item))
    }

    fun prepareDeleteList(list: MutableList<ChatPageSchema>) {
        deleteMessagelist = list.toMutableList()
    }

    fun confirmDeleteMessages(list: MutableList<ChatPageSchema>) {
        AlertDialog.Builder(this)
            .setTitle("\u062d\u0630\u0641 \u067e\u06cc\u0627\u0645")
            .setPositiveButton(android.R.string.ok) { _, _ -> DeleteMessagesCallback(list.toList(), this)(true) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Removes a message that never reached the server from this device only. */
    fun handleDelete(messageId: String, deleteType: String, item: ChatPageSchema, audience: Audience) {
        // Removes the row from the shown list at once, then deletes it from storage in the
        // background.
        adapter2.submitMessages(adapter2.currentList.filterNot { it.messageId == messageId })
        lifecycleScope.launch(Dispatchers.IO) { ChatRepository.deleteChatByMessageId(messageId) }
    }

    /** Deletes the given sent messages on the server, then drops them here. */
    fun deleteMessages(audience: Audience, ids: List<String>) {
        // An empty id list sends no request.
        if (ids.isEmpty()) return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = api.deleteMessages(bearerToken, DeleteMessagePostModel(audience, ids, targetType))
                if (response.code() == 200) {
                    // Local rows are deleted only after the server accepts the delete, then the
                    // list is reloaded on the main thread.
                    ids.forEach { ChatRepository.deleteChatByMessageId(it) }
                    withContext(Dispatchers.Main) { ReloadMessagesCallback(this@AdminSupportChatActivity)(true) }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /**
     * These labels serve both as the visible menu and dialog texts and as the values showMenu
     * compares titles with.
     */
    companion object {
        const val END_CONSULTATION = "\u0627\u062a\u0645\u0627\u0645 \u0645\u0634\u0627\u0648\u0631\u0647"
        const val PASS_TO_SUPERVISORS = "\u0627\u0646\u062a\u0642\u0627\u0644 \u0628\u0647 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646"
        const val SWITCH_TO_ADVISOR = "\u0628\u0627\u0632\u06af\u0634\u062a \u0628\u0647 \u0645\u0634\u0627\u0648\u0631"
        const val REPLY = "\u067e\u0627\u0633\u062e"
        const val COPY = "\u06a9\u067e\u06cc"
        const val SAVE = "\u0630\u062e\u06cc\u0631\u0647 \u062f\u0631 \u0641\u0636\u0627\u06cc \u0634\u062e\u0635\u06cc"
        const val DELETE = "\u062d\u0630\u0641"
        const val EDIT = "\u0648\u06cc\u0631\u0627\u06cc\u0634"
        const val RESEND = "\u0627\u0631\u0633\u0627\u0644 \u062f\u0648\u0628\u0627\u0631\u0647"
    }

    private fun shareImage(intent: Intent, contentUri: Uri) {
        // The read-URI flag lets the app chosen in the chooser open the content URI.
        intent.putExtra(Intent.EXTRA_STREAM, contentUri)
        intent.setType("image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, "اشتراک گذاری"))
    }


    /**
     * Splits the text into chunks of at most 4028 characters and sends each as its own text
     * message. Example: 9000 characters give chunks of 4028, 4028 and 944, with upload ids base,
     * base+1 and base+2.
     */
    private suspend fun sendTextChunks(message: String) {

        val base = System.currentTimeMillis()
        val fd = FileData("", "", "", "", "")
        val location = LocationData("", "")
        // Long text is sent as separate messages of at most 4028 characters
        val chunks = message.chunked(4028)

        for ((i, chunk) in chunks.withIndex()) {
            val clean = chunk.trim().toString()
            // A chunk that is blank after trimming is skipped, but its index still counts toward
            // the next upload id.
            if (clean.isEmpty()) continue
            val fakeId = base + i
            sendMediaMessage(
                messageId = "",
                replyMessageId = "",
                messageType = MessageType.TEXT.toString(),
                uploadId = fakeId,
                messageBody = clean,
                fileData = fd,
                locationData = location
            )
            // Spaces the sends 200 ms apart.
            delay(200)
        }
    }


    private suspend fun loadGroupState(
        messengerApi: MessengerApi,
        messengerType: String,
        communityAddress: String
    ) {
        try {
            // The prefix and token arrive separately and are joined into the Authorization value
            // here.
            val response = messengerApi.getGroup("$messengerType$communityAddress", targetId)

            when (response?.code()) {
                200 -> {
                    // A 200 reply without a body throws here and ends in the catch, leaving the
                    // footers unchanged.
                    permisions = response.body()!!.permissions
                    val members = response.body()!!.members
                    members.size.toString()
                    canseeMember = members.isNotEmpty()
                    there = true
                    // The join offer is considered only when the chat was opened as "showChat" and
                    // the user cannot send yet.
                    val shouldConnect =
                        openType == "showChat" && !canSendMessage

                    if (shouldConnect) {
                        there = isConnected()
                        // A blocked user gets no join offer; openType falls back to "normal", so
                        // the mute footer branch below runs instead.
                        if (isRecordingPaused()) {
                            openType = "normal"
                        } else {
                            // A ViewStub has a parent only until its first inflate, so the footer
                            // is inflated and wired once; later fetches only show it again.
                            if (this.included_footer_Join.parent != null) {
                                val inflated = this.included_footer_Join.inflate()
                                joinfooterclick =
                                    inflated.findViewById(ResourceIds.joinFooterClick)
                                val pin = inflated.findViewById<TextView>(ResourceIds.joinFooterText)
                                // The join text differs between CHANNEL targets and all other
                                // kinds.
                                if (targetType == "CHANNEL") {
                                    pin.setText("پیوستن به کانال")
                                } else {
                                    pin.setText("پیوستن به هم رسان")
                                }
                            } else {
                                this.included_footer_Join.visibility = View.VISIBLE
                            }
                            included_footer_mute.visibility = View.GONE
                            // Clicks are debounced by 600 ms, so quick repeat taps do not send
                            // several join requests.
                            AppUtils.setDebouncedClickListener(
                                joinfooterclick,
                                600
                            ) {
                                loadConversation()
                            }
                        }
                    }
                    permisions.canEdit.toString()
                    // Without send rights, BROADCAST targets lose every footer. Others lose the
                    // input, and in "normal" mode get the mute footer instead of the join offer.
                    // In "showChat" mode without a block, the join footer stays.
                    if (!canSendMessage) {
                        if (targetType == "BROADCAST") {
                            hideFooters()
                        } else {
                            included_footer.visibility = View.GONE
                            if (openType == "normal" && targetType != "BROADCAST") {
                                this.included_footer_Join.visibility = View.GONE
                                // As with the join footer, the mute stub is inflated once and
                                // later only made visible.
                                if (this.included_footer_mute.parent != null && targetType != "BROADCAST") {
                                    val inflated = this.included_footer_mute.inflate()
                                    mutefooterclick =
                                        inflated.findViewById(ResourceIds.muteFooterClick)
                                    footerStatusText =
                                        inflated.findViewById(ResourceIds.muteFooterText)
                                    AppUtils.setDebouncedClickListener(
                                        mutefooterclick,
                                        600
                                    ) {
                                        fetchUserData()
                                    }
                                } else {
                                    if (targetType != "BROADCAST") {
                                        this.included_footer_mute.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    } else {
                        // With send rights, only the input footer is shown.
                        this.included_footer_mute.visibility = View.GONE
                        included_footer.visibility = View.VISIBLE
                        this.included_footer_Join.visibility = View.GONE
                    }

                }

                202 -> {

                }

                400 -> {

                }

                401 -> {

                }

                500 -> {

                }
            }


        } catch (e: Exception) {
            e.toString()
        }


    }

    /**
     * The prefix and token are joined into the Authorization value. A 200 reply shows the group
     * reasons for "GROUP" and the message reasons for anything else.
     */
    private suspend fun loadReports(
        messengerApi: MessengerApi,
        messengerType: String,
        messageCode: String,
        messageType: String
    ) {
        try {
            val response = messengerApi.getCurrentReportData("$messengerType$messageCode")

            when (response?.code()) {

                200 -> {
                    // A missing body throws on either path and is caught below, so no dialog
                    // appears.
                    if (messageType == "GROUP") {
                        val group: List<PublicReport> =
                            response.body()!!.GROUP
                        reportGroup(group = group)
                    } else {
                        val chat: List<PublicReport> =
                            response.body()!!.MESSAGE
                        reportMessage(chat = chat)
                    }

                }

                202 -> {

                }

                400 -> {

                }

                401 -> {

                }

                500 -> {

                }
            }


        } catch (e: Exception) {
            e.toString()
        }


    }


}
