/*
 * Shows a chat's members in a RecyclerView and wires each row to member actions passed in as
 * callbacks. Each bind fills in the avatar, display name, last-seen text and role label. For any
 * member other than the current user, it attaches a long-press popup menu and a click that opens a
 * chat. Menu items follow the current Permissions and the member's role, and removal or ownership
 * transfer go through a CheckableDialog before their callback runs. The context kept from
 * onCreateViewHolder is what the menu is built with, so rows must be created before any menu can
 * open.
 */
package app.chat.media

import androidx.recyclerview.selection.SelectionTracker
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.chat3.MemberRole
import app.dialogs.CheckableDialog
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.dataclass.Members
import ir.velvania.mresalat.ui.api.dataclass.Permissions
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.NameColorPalette
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * timeDateModel is the reference time that last-seen values are measured against; each function
 * parameter is a callback that gets the row's Members, and gochat also gets the name the row
 * shows.
 */
class MembersAdapter(

                     private val timeDateModel: TimeDateModel,
                     mList: List<Members>,
                     permissions: Permissions,
                     myUserId:String,
                     removeMemer:(Members) -> Unit,
                     changeRoleToOwner:(Members) -> Unit,
                     changeRoleAdmin:(Members) -> Unit,
                     reportUser:(Members) -> Unit,
                     gochat:(Members,String) -> Unit,
                     ):RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var members = mList
    private var permissions = permissions
    private var myUserId = myUserId
    private var removeMember = removeMemer
    private var changeRoleToOwner = changeRoleToOwner
    private var changeRoleAdmin = changeRoleAdmin
    private var reportUser = reportUser
    private var goChat = gochat
    /**
     * One dialog instance serves both confirmations in the popup menu.
     */
    val bt = CheckableDialog()
    /**
     * Stays null until the first view holder is created; while it is null, showMemberMenu builds
     * and shows no menu.
     */
    var context: Context? = null
    var tracker: SelectionTracker<Long>? = null

    override fun getItemCount(): Int {
        return members.size
    }

    /**
     * Using the position as the view type gives every row its own type, so a holder is only reused
     * for the same position; all types inflate the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Copies the incoming list, so later changes to the caller's list do not reach the adapter,
     * then redraws every row.
     */
    fun updateMembers(itemsNew: List<Members>) {
        val mutableList = itemsNew.toMutableList()
        members = mutableList
        notifyDataSetChanged()
    }


    /**
     * showMemberMenu reads permissions each time a menu opens, so the new value takes effect on
     * the next menu shown.
     */
    fun updatePermissions(newPermission: Permissions) {
        permissions = newPermission
        notifyDataSetChanged()
    }

    /**
     * Holds the views of member_list_item; lastMessage carries the last-seen text and
     * message_send_date the role label.
     */
    class MemberViewHolder(ItemView: View): RecyclerView.ViewHolder(ItemView) {
        val avatarImage: ShapeableImageView = itemView.findViewById(R.id.avatarImage)
        val avatarText: TextView = itemView.findViewById(R.id.avatarText)
        val userName: TextView = itemView.findViewById(R.id.user_name)
        val lastMessage: TextView = itemView.findViewById(R.id.last_message)
        val single_chat_list_item: LinearLayoutCompat = itemView.findViewById(R.id.singleChatListItem)
        val unreadNumber: TextView = itemView.findViewById(R.id.unread_number)
        val filetype_icon: AppCompatImageView = itemView.findViewById(R.id.filetype_icon)
        val message_send_date: TextView = itemView.findViewById(R.id.message_send_date)
        var popupShow: Boolean = false
            private set

    }

    /**
     * The unread counter is hidden at once; the rest is posted to the main dispatcher, so it runs
     * after this call returns.
     */
    fun bindViewHolder(holder: MemberViewHolder,position: Int) {
        holder.unreadNumber.visibility = View.GONE
        val member = members[position]
        GlobalScope.launch(Dispatchers.Main) {
            holder.avatarImage.visibility = View.VISIBLE
            val avatar = member.avatarThumbnail
            // A random UUID query makes the URL differ on every bind, so Glide treats each load as
            // a new cache key; a member with no avatar gives a URL that is only the query part.
            val hashedValue = (avatar?.url ?: "") + "?cacheBust=${UUID.randomUUID()}"
            Glide.with(holder.avatarImage.context).load(hashedValue).placeholder(null).dontAnimate().circleCrop().into(holder.avatarImage)
            // This name is also the source of the avatar letter and the name handed to goChat.
            val simpleStorage = ChatPageViewModel2().getDisplayName(member.userId,member.username)
            holder.userName.text = simpleStorage
            if (member.lastSeen.year.toString().isNotEmpty()) {
                // Each last-seen field is turned into a string, and formatDaysAgo formats it
                // against the adapter's timeDateModel.
                val timeDate = TimeDateModel(
                    member.lastSeen.year.toString(),
                    member.lastSeen.month.toString(),
                    member.lastSeen.day.toString(),
                    member.lastSeen.hour.toString(),
                    member.lastSeen.minute.toString(),
                    member.lastSeen.second.toString(),
                )
                val lastSeen = TimeDateFactory().formatDaysAgo(timeDateModel, timeDate)

                holder.lastMessage.text = lastSeen
            }
            else
            {
                holder.lastMessage.text = "لحظاتی پیش"
            }
            val colour = NameColorPalette().pickColor(member.username)
            holder.avatarImage.setBackgroundColor(colour)
            // firstOrNull leaves the avatar letter empty when the display name is empty.
            holder.avatarText.text = simpleStorage.firstOrNull()?.toString() ?: ""

            val role = member.role
            // Roles are compared with the string form of MemberRole values; a role matching none
            // of the three leaves the label as the holder had it.
            if (role == MemberRole.OWNER.toString()) {
                holder.message_send_date.text = "مالک"
            } else if (role == MemberRole.ADMIN.toString()) {
                holder.message_send_date.text = "مدیر"
            } else if (role == MemberRole.MEMBER.toString()) {
                holder.message_send_date.text = "عضو"
            }

            // The current user's row gets no long-press and no click action, and its name is
            // replaced by a fixed label.
            if(myUserId == member.userId){
                holder.single_chat_list_item.isLongClickable = false
                holder.single_chat_list_item.setOnClickListener(null)
                holder.userName.text = "شما"
            }
            else {
                holder.single_chat_list_item.isLongClickable = true
                // showMemberMenu returns true, so the long press counts as handled.
                holder.single_chat_list_item.setOnLongClickListener { view ->
                    showMemberMenu(member, holder, view)
                }
                holder.single_chat_list_item.setOnClickListener { view ->
                    onChatClicked(member,simpleStorage, view)

                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MemberViewHolder {
        // Inflated without attaching, because RecyclerView adds the view to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.member_list_item, parent, false)
        // Kept for showMemberMenu, which builds the popup and dialogs with it.
        context = parent.context
        return MemberViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates MemberViewHolder.
        bindViewHolder(holder as MembersAdapter.MemberViewHolder,position)
    }

    /**
     * Anchors the popup to the row layout with right gravity, and returns true to the long-click
     * listener whether or not a menu was built.
     */
    private fun showMemberMenu(member: Members, holder:MemberViewHolder, view: View): Boolean {
        val popupMenu = context?.let {
            PopupMenu(
           
                it,
                holder.single_chat_list_item,
                Gravity.RIGHT
            )
        }
        if (popupMenu != null) {
            popupMenu.menuInflater.inflate(R.menu.member_menu, popupMenu.menu)

            // Permission-based visibility is set first, and the role checks below can only hide
            // more. For example, with both permissions true and an OWNER row, change_role and
            // remove_member are hidden and transfer_ownership stays visible. Items not set here
            // keep the visibility from the menu resource.
            popupMenu.menu.findItem(R.id.change_role).isVisible = permissions.canChangeRole
            popupMenu.menu.findItem(R.id.transfer_ownership).isVisible = permissions.canChangeRole
            popupMenu.menu.findItem(R.id.remove_member).isVisible = permissions.canRemoveMember

            val role = member.role
            // For an admin the change_role item is titled as removal from admins, for a member as
            // adding; both call changeRoleAdmin with the member.
            if (role == MemberRole.ADMIN.toString()) {
                popupMenu.menu.findItem(R.id.change_role).title = "حذف از مدیران"
                popupMenu.menu.findItem(R.id.change_role).setIcon(R.drawable.ic_remove_admin)
            } else if (role == MemberRole.MEMBER.toString()) {
                popupMenu.menu.findItem(R.id.change_role).title = "افزودن به مدیران"
                popupMenu.menu.findItem(R.id.change_role).setIcon(R.drawable.ic_add_admin)
            } else if (role == MemberRole.OWNER.toString()) {
                popupMenu.menu.findItem(R.id.change_role).isVisible = false
                popupMenu.menu.findItem(R.id.remove_member).isVisible = false
            }

            // Role change and report run their callback at once; ownership transfer and removal
            // only hand their callback to the confirmation dialog.
            popupMenu.setOnMenuItemClickListener { item ->
                val id = item?.itemId // Get the 'id' attribute value

                if (id == R.id.change_role) {
                    changeRoleAdmin(member)

                } else if (id == R.id.transfer_ownership) {
                    // changeRoleToOwner runs only when the dialog invokes the trailing lambda.
                    bt.show(
                        context,
                        true,
                        false,
                        false,
                        "انتقال مالکیت",
                        "آیا از انتقال مالکیت اطمینان دارید؟",
                        R.drawable.ic_transfer_ownership,
                        "بله", "", "", true,
                        { changeRoleToOwner(member) }
                    )


                } else if (id == R.id.remove_member) {
                    bt.show(
                        context,
                        true,
                        false,
                        false,
                        "حذف کاربر",
                        "آیا از حذف این کاربر اطمینان دارید؟",
                        R.drawable.ic_remove_user,
                        "بله", "", "", true,
                        { removeMember(member) }
                    )

                } else if (id == R.id.report_user) {
                     reportUser(member)


                }

                false
            }

            // Lets the role icons set above appear beside the item titles.
            popupMenu.setForceShowIcon(true)
            val isShowin = holder.popupShow
            // The menu is shown only while the holder's popupShow flag is false.
            if (!isShowin) {
                popupMenu.show()
            }

            popupMenu.setOnDismissListener {
                onMenuDismissed(it)

            }
        }
        return true
    }
    private fun onMenuDismissed(popupMenu: PopupMenu) {
    }

    /**
     * Passes the name the row displayed, so the chat is opened under the same name as in the list.
     */
    private fun onChatClicked(member: Members,displayName: String, view: View) {
        goChat(member,displayName)
    }

}
