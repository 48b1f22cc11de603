/*
 * Reads the chosen conversation from the intent extras, binds its views, then starts the group
 * load. Every server action runs as a coroutine on lifecycleScope on the main thread, either
 * inline or through a helper that is handed the bearer token and this activity. The fetched
 * permissions decide which actions are shown: add members, edit, and the leave and delete menu
 * items. A report goes through a reasons dialog that turns the chosen reason into five flags,
 * which chosenReason maps back to a reason key before sending. onGroupLeft and onGroupDeleted both
 * return to the main screen with the activities above it cleared.
 */
package ir.velvania.mresalat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.bottomsheet.MemberSelectionSheet
import ir.velvania.mresalat.ui.api.dataclass.GetGroupModel
import ir.velvania.mresalat.ui.api.dataclass.Members
import ir.velvania.mresalat.ui.api.dataclass.Permissions
import ir.velvania.mresalat.ui.api.dataclass.PublicReport
import ir.velvania.mresalat.ui.api.postgetmodel.InviteGroupModel
import ir.velvania.mresalat.ui.api.postgetmodel.PostReportModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppPreferences
import api.service.ApiClient
import api.service.MessengerApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Group or channel information (opened by GroupChatActivity.openGroupInfo): member count,
 * description, invite link, notifications switch, members, and the group actions (add members,
 * clear chat, leave, delete, report, edit). The work is done by its helpers (LoadGroupInfo,
 * ToggleNotification, ClearChat, LeaveGroup, AddMembers, LoadReportData, SendReportReference).
 */
class GroupInformationActivity : AppCompatActivity(), InviteLinkDialogFragment.OnInviteLinkUpdatedListener {

    /** Told when the group data has been fetched again (the members list rebuilds itself). */
    interface FragmentRefreshListener {
        fun onFragmentRefresh()
    }

    // Intent extras (see GroupChatActivity.openGroupInfo)
    var conversationId: String = ""
    /**
     * Empty when the extra is missing; the requests, the group report and the invite dialog all
     * use this id.
     */
    var groupId: String = ""
    var targetId: String = ""
    var title: String = ""
    var targetType: String = ""
    var isMuted: Boolean = false
    var myUserId: String = ""

    // Group state, filled by LoadGroupInfo
    var groupmembers: MutableList<Members> = mutableListOf()
    /**
     * Kept as text; saveGroupInfo writes it into the stored conversation, so it should hold the
     * fetched count before that call.
     */
    var memberNumber: String = "0"
    /**
     * Reading this before it is set throws UninitializedPropertyAccessException; showMenu checks
     * isInitialized, while groupLoadCompleted and showMembers expect it to be set already.
     */
    lateinit var permisions: Permissions
    /**
     * Nullable copy of the same permissions, always assigned together with permisions in
     * setNewPermission.
     */
    var permission: Permissions? = null
    var userCount: Int = 0
    var description: String = ""
    var groupPrivacy: String = ""
    var inviteLink: String = ""
    var groupTag: String = ""
    var avatarThumbnailUrl: String = ""
    var avatarThumbnailUrlId: String = ""
    var conversationCleared: Boolean = false
    /**
     * Replaced only through setFragmentRefreshListener.
     */
    var fragmentRefreshListener: FragmentRefreshListener? = null
        private set
    /**
     * The reasons shown most recently; chosenReason maps a flag position back to one of these
     * keys.
     */
    var currentReports: List<PublicReport> = emptyList()
    /**
     * The member named in a user report; set when the reasons dialog opens and read later by
     * sendreportUser.
     */
    var reportedUserId: String = ""

    // Views
    lateinit var titleView: TextView
    lateinit var membernumber: TextView
    lateinit var groupDescription: TextView
    lateinit var groupLinkText: TextView
    lateinit var chat_info_link_segment: View
    lateinit var notifSwich: Switch
    lateinit var addMembersView: View
    lateinit var editView: ImageView
    lateinit var membersLayout: LinearLayout

    /**
     * Read from preferences on every access, so each request uses the token that is stored at that
     * moment.
     */
    val bearerToken: String
        get() = "Bearer " + AppPreferences.getValueFromPreference(TokenKeys.accessToken)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_information)
        // Preferences must be set up before myUserId, and later bearerToken, read from them.
        AppPreferences.init(this)
        conversationId = intent.getStringExtra("conversationId") ?: ""
        groupId = intent.getStringExtra("groupId") ?: ""
        // Falls back to groupId when no separate target id is passed.
        targetId = intent.getStringExtra("targetId") ?: groupId
        title = intent.getStringExtra("title") ?: ""
        targetType = intent.getStringExtra("targetType") ?: ""
        isMuted = intent.getBooleanExtra("isMuted", false)
        myUserId = AppPreferences.getValueFromPreference(UserInfoKeys.user_id)

        titleView = requireViewById(R.id.groupInfoTitle)
        membernumber = requireViewById(R.id.groupInfoMemberNumber)
        groupDescription = requireViewById(R.id.groupInfoDescription)
        groupLinkText = requireViewById(R.id.groupInfoLinkText)
        chat_info_link_segment = requireViewById(R.id.chat_info_link_segment)
        notifSwich = requireViewById(R.id.groupInfoNotifSwitch)
        addMembersView = requireViewById(R.id.groupInfoAddMembers)
        editView = requireViewById(R.id.groupInfoEdit)
        membersLayout = requireViewById(R.id.groupInfoMembers)

        titleView.text = title
        // Checked means notifications are on, the opposite of isMuted.
        notifSwich.isChecked = !isMuted
        // The switch shows the user's choice at once; ToggleNotification puts it back on failure.
        notifSwich.setOnClickListener { toggleNotification() }
        addMembersView.setOnClickListener { showAddUserSheet() }
        editView.setOnClickListener { openEditGroup() }
        findViewById<View>(R.id.groupInfoBack).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        findViewById<View>(R.id.groupInfoMenu).setOnClickListener { showMenu(it) }
        // The member rows are rebuilt every time this listener is told of a refresh.
        setFragmentRefreshListener(object : FragmentRefreshListener {
            override fun onFragmentRefresh() {
                showMembers()
            }
        })
        // Runs last, once every view is bound, because saveGroupInfo writes into titleView.
        loadGroup()
    }

    fun loadGroup() {
        // lifecycleScope cancels the load if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) { LoadGroupInfo(bearerToken, this@GroupInformationActivity).run() }
    }

    fun setFragmentRefreshListener(listener: FragmentRefreshListener) {
        fragmentRefreshListener = listener
    }

    /** Keeps the stored member count of the conversation in step with the fetched group. */
    fun saveGroupInfo(model: GetGroupModel) {
        inviteLink = model.groupInfo.inviteLink
        groupTag = model.groupInfo.groupTag
        // An empty fetched title keeps the title that came with the intent.
        if (model.groupInfo.title.isNotEmpty()) {
            title = model.groupInfo.title
            titleView.text = title
        }
        // A missing avatar gives empty strings, which openEditGroup passes on as they are.
        avatarThumbnailUrl = model.groupInfo.avatarThumbnail?.url ?: ""
        avatarThumbnailUrlId = model.groupInfo.avatarThumbnail?.id ?: ""
        // Without a conversation id there is no stored conversation to update.
        if (conversationId.isNotEmpty()) ChatPageViewModel2().updateGroupMemberNumber(conversationId, memberNumber)
    }

    /** Shows the actions the fetched permissions allow. */
    fun groupLoadCompleted() {
        // Passes the fetched permissions through setNewPermission, so both fields and the
        // add-members button follow them.
        setNewPermission(permisions)
        editView.visibility = if (permisions.canEdit) View.VISIBLE else View.GONE
    }

    fun setNewPermission(newPermission: Permissions) {
        permisions = newPermission
        permission = newPermission
        // Add members is shown only with canInvite; the edit button is handled in
        // groupLoadCompleted.
        addMembersView.visibility = if (newPermission.canInvite) View.VISIBLE else View.GONE
    }

    /** One row a member; a tap on another member's row offers to report them. */
    private fun showMembers() {
        // Cleared first so that a refresh never duplicates rows; the list stays empty when members
        // are hidden or none came back.
        membersLayout.removeAllViews()
        if (!permisions.canSeeMembers || groupmembers.isEmpty()) return
        groupmembers.forEach { member ->
            val row = TextView(this)
            row.text = member.username + "  " + member.role
            row.setPadding(0, 16, 0, 16)
            // The user's own row gets no listener, so no one can report themselves from this list.
            if (member.userId != myUserId) row.setOnClickListener { blockTarget("USER", member.userId) }
            membersLayout.addView(row)
        }
    }

    private fun showMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        // Clear and report are always offered; leave and delete also need loaded permissions that
        // allow them.
        val items = mutableListOf(CLEAR_CHAT, REPORT_GROUP)
        if (this::permisions.isInitialized && permisions.canLeave) items.add(LEAVE_GROUP)
        if (this::permisions.isInitialized && permisions.canDelete) items.add(DELETE_GROUP)
        items.forEach { popup.menu.add(it) }
        // The items have no ids, so taps are told apart by their titles, which must stay distinct.
        popup.setOnMenuItemClickListener { item ->
            when (item.title.toString()) {
                CLEAR_CHAT -> confirm(CLEAR_CHAT) { clearChat() }
                // A report opens its reasons dialog with no confirmation step.
                REPORT_GROUP -> blockTarget("GROUP", groupId)
                LEAVE_GROUP -> confirm(LEAVE_GROUP) { leaveGroup() }
                DELETE_GROUP -> confirm(DELETE_GROUP) { deleteGroup() }
            }
            true
        }
        popup.show()
    }

    private fun confirm(title: String, action: () -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setPositiveButton(android.R.string.ok) { _, _ -> action() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun toggleNotification() {
        lifecycleScope.launch(Dispatchers.Main) { ToggleNotification(bearerToken, this@GroupInformationActivity).run() }
    }

    fun clearChat() {
        lifecycleScope.launch(Dispatchers.Main) { ClearChat(bearerToken, this@GroupInformationActivity).run() }
    }

    /** Leaves the group on the server, then drops the local copy. */
    fun leaveGroup() {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val api = ApiClient.getInstance().create(MessengerApi::class.java)
                val result = api.leaveGroup(bearerToken, groupId)
                if (result.code() == 200) {
                    // The screen is left only when the local deletion reports success; otherwise
                    // it stays open with no message.
                    if (ChatPageViewModel2().deleteGroup(conversationId)) onGroupLeft()
                } else {
                    showHttpError(result.code())
                }
            } catch (ex: Exception) {
                // Any thrown exception, not only a network failure, shows the network error.
                showNetworkError()
            }
        }
    }

    fun deleteGroup() {
        lifecycleScope.launch(Dispatchers.Main) { LeaveGroup(bearerToken, this@GroupInformationActivity).run() }
    }

    fun onGroupLeft() {
        backToMain()
    }

    fun onGroupDeleted() {
        backToMain()
    }

    private fun backToMain() {
        // Named, not referenced (written while MainActivity was out of the build; it is in now).
        val intent = Intent().setClassName(this, "ir.velvania.mresalat.MainActivity")
        // CLEAR_TOP removes the screens above an existing main activity, so going back does not
        // return to this group.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("conversation", "1")
        startActivity(intent)
        // finish closes this screen as well, even when it was not cleared by the flags.
        finish()
    }

    fun showAddUserSheet() {
        MemberSelectionSheet().show(supportFragmentManager, "MemberSelectionSheet")
    }

    /** Called by MemberSelectionSheet with the contacts chosen. */
    fun inviteUsers(selectedIds: List<String>) {
        // toList copies the ids, so later changes to the caller's list do not alter the request.
        val model = InviteGroupModel(groupId, selectedIds.toList())
        lifecycleScope.launch(Dispatchers.Main) { AddMembers(bearerToken, model, this@GroupInformationActivity).run() }
    }

    fun onMembersAdded() {
        // A full reload, so the new members and the new count appear.
        loadGroup()
    }

    /** Starts a report of the group ("GROUP") or of a member ("USER") with the server's reasons. */
    fun blockTarget(type: String, id: String) {
        // The id is either the group's or the tapped member's, matching the type passed with it.
        lifecycleScope.launch(Dispatchers.Main) { LoadReportData(bearerToken, type, this@GroupInformationActivity, id).run() }
    }

    fun reportGroup(reports: List<PublicReport>, reportedUserId: String) {
        // The five flags are passed on in order, with an empty description.
        showReports(reports, reportedUserId) { flags -> SendReportReference(this).invoke(flags[0], flags[1], flags[2], flags[3], flags[4], "") }
    }

    fun reportUser(reports: List<PublicReport>, reportedUserId: String) {
        showReports(reports, reportedUserId) { flags -> sendreportUser(flags[0], flags[1], flags[2], flags[3], flags[4], "") }
    }

    /** Lists the reasons; the chosen one is passed on as the flag at its position. */
    private fun showReports(reports: List<PublicReport>, reportedUserId: String, onChosen: (BooleanArray) -> Unit) {
        // Stored before the dialog shows, because chosenReason and sendreportUser read them after
        // the tap.
        currentReports = reports
        this.reportedUserId = reportedUserId
        AlertDialog.Builder(this)
            .setTitle(REPORT_GROUP)
            .setItems(reports.map { it.value }.toTypedArray()) { _, which ->
                val flags = BooleanArray(5)
                // Tapping the third reason gives which 2, so flags[2] is set and chosenReason
                // returns currentReports[2].key; a sixth or later reason sets no flag and sends an
                // empty reason.
                if (which < flags.size) flags[which] = true
                onChosen(flags)
            }
            .show()
    }

    fun sendreportGroup(option1: Boolean, option2: Boolean, option3: Boolean, option4: Boolean, option5: Boolean, description: String) {
        sendReport("GROUP", groupId, chosenReason(option1, option2, option3, option4, option5), description)
    }

    fun sendreportUser(option1: Boolean, option2: Boolean, option3: Boolean, option4: Boolean, option5: Boolean, description: String) {
        sendReport("USER", reportedUserId, chosenReason(option1, option2, option3, option4, option5), description)
    }

    /** The key of the first reason whose flag is set, or "" when none is. */
    private fun chosenReason(vararg flags: Boolean): String {
        // With the flags false, true, false, false, false the index is 1; with all of them false
        // it is -1.
        val index = flags.indexOfFirst { it }
        // An index past the stored reasons also gives an empty key.
        return if (index >= 0 && index < currentReports.size) currentReports[index].key else ""
    }

    private fun sendReport(entityType: String, entityId: String, reason: String, text: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val api = ApiClient.getInstance().create(MessengerApi::class.java)
                // Every caller here passes an empty text.
                val response = api.reportPost(bearerToken, PostReportModel(entityId, entityType, reason, text))
                if (response.code() == 200) {
                    Toast.makeText(this@GroupInformationActivity, if (entityType == "USER") "کاربر مورد نظر گزارش شد" else "گفتگو گزارش شد", Toast.LENGTH_LONG).show()
                } else {
                    showHttpError(response.code())
                }
            } catch (ex: Exception) {
                showNetworkError()
            }
        }
    }

    fun openInviteLink() {
        val dialog = InviteLinkDialogFragment()
        val args = Bundle()
        args.putString("groupId", groupId)
        args.putString("title", title)
        args.putString("description", description)
        args.putString("inviteLink", inviteLink)
        args.putString("groupPrivacy", groupPrivacy)
        args.putString("groupTag", groupTag)
        dialog.arguments = args
        dialog.setOnInviteLinkUpdatedListener(this)
        dialog.show(supportFragmentManager, "InviteLinkDialogFragment")
    }

    override fun onInviteLinkUpdated(newLink: String) {
        inviteLink = newLink
        // An empty link shows fixed text instead of the base address on its own.
        groupLinkText.text = if (newLink.isNotEmpty()) ApiConfig.INVITE_LINK + newLink else "ایجاد پیوند دعوت"
    }

    fun shareLink(link: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, link)
        // The chooser is titled with the group title.
        startActivity(Intent.createChooser(intent, title))
    }

    fun copyToClipboard(text: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is inviteLink, whatever text is copied.
        clipboard.setPrimaryClip(ClipData.newPlainText("inviteLink", text))
        Toast.makeText(this, "پیوند کپی شد", Toast.LENGTH_SHORT).show()
    }

    fun openEditGroup() {
        val intent = Intent(this, EditGroupChannelInformation::class.java)
        intent.putExtra("groupId", groupId)
        intent.putExtra("avatarThumbnailUrl", avatarThumbnailUrl)
        intent.putExtra("avatarThumbnailUrlId", avatarThumbnailUrlId)
        intent.putExtra("groupPrivacy", groupPrivacy)
        intent.putExtra("groupname", title)
        intent.putExtra("targetType", targetType)
        intent.putExtra("groupDescriptionText", description)
        intent.putExtra("inviteLink", inviteLink)
        startActivity(intent)
    }

    fun showHttpError(code: Int) {
        // The toast includes the HTTP status code.
        Toast.makeText(this, "خطا در ارتباط با سرور: $code", Toast.LENGTH_LONG).show()
    }

    fun showNetworkError() {
        Toast.makeText(this, "خطا در ارتباط با شبکه", Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * These texts serve as both menu titles and dialog titles, and showMenu tells taps apart
         * by them.
         */
        const val CLEAR_CHAT = "پاک\u200cسازی گفتگو"
        const val REPORT_GROUP = "گزارش"
        const val LEAVE_GROUP = "ترک گروه"
        const val DELETE_GROUP = "حذف گروه"
    }
}
