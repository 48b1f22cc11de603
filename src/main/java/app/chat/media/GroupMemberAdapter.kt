/*
 * Shows group members as list rows, each with the member's display name, a colored avatar
 * background with the name's first letter, and the avatar thumbnail loaded by Glide. A new list
 * goes through ListAdapter and diffCallback. DiffUtil matches rows by userId and rebinds only
 * those whose compared fields changed. onBindViewHolder hides the row's message, unread and date
 * views and gets the shown name from the adapter's own ChatPageViewModel2. A tap passes the bound
 * member to the constructor callback.
 */
package app.chat.media

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import ir.velvania.mresalat.LayoutRes
import ir.velvania.mresalat.ViewIds
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.GroupMemberSchema
import ir.velvania.mresalat.ui.utils.NameColorPalette
import java.util.UUID

/**
 * Data arrives only through submitList; onItemClicked receives the exact GroupMemberSchema bound
 * to the tapped row.
 */
class GroupMemberAdapter(private val onItemClicked: (GroupMemberSchema) -> Unit) : ListAdapter<GroupMemberSchema, GroupMemberAdapter.GroupMemberViewHolder>(diffCallback) {

    /**
     * Looks up all views once when a row is inflated. Each id must exist in the groupMemberItem
     * layout, because a missing one returns null into a non-null property and throws while the
     * holder is built.
     */
    inner class GroupMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarImage: ShapeableImageView = itemView.findViewById(ViewIds.avatarImage)
        val avatarText: TextView = itemView.findViewById(ViewIds.avatarText)
        val userName: TextView = itemView.findViewById(ViewIds.userName)
        val lastMessageWrapper: LinearLayoutCompat = itemView.findViewById(ViewIds.lastMessageWrapper)
        val lastMessage: TextView = itemView.findViewById(ViewIds.lastMessage)
        val singleChatListItem: LinearLayoutCompat = itemView.findViewById(ViewIds.singleChatListItem)
        val unreadNumber: TextView = itemView.findViewById(ViewIds.unreadNumber)
        val filetypeIcon: AppCompatImageView = itemView.findViewById(ViewIds.filetypeIcon)
        val messageSendDate: TextView = itemView.findViewById(ViewIds.messageSendDate)
    }
    /**
     * Overwritten with the parent's context on every onCreateViewHolder call, so it stays null
     * until the first row is inflated.
     */
    var context : Context? = null
    /**
     * The adapter creates and owns this instance directly; binding uses it only to resolve a
     * member's display name.
     */
    val viewModel: ChatPageViewModel2 = ChatPageViewModel2()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMemberViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.groupMemberItem, parent, false)
        context=parent.context
        return GroupMemberViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupMemberViewHolder, position: Int) {
        val member = getItem(position)

            // The member row has no message preview, unread count or date, so these are hidden on
            // every bind.
            holder.lastMessageWrapper.visibility = View.GONE
            holder.unreadNumber.visibility = View.GONE
            holder.messageSendDate.visibility = View.GONE

            holder.avatarImage.visibility = View.VISIBLE

            // A fresh random UUID is appended on every bind. Glide keys its caches on the model
            // string, so each bind is a new key, and the avatar is fetched again instead of being
            // taken from the memory or disk cache.
            var avatarImage: String = member.avatarThumbnail?.url ?: ""
            val root = UUID.randomUUID()
            avatarImage= "$avatarImage?cacheBust=$root"

            holder.singleChatListItem.isLongClickable = true
            // The listener is replaced on every bind, so a recycled holder reports the member it
            // now shows, not an earlier one.
            holder.singleChatListItem.setOnClickListener { onItemClicked(member) }

            // The shown name, its first letter and the avatar color all come from this resolved
            // name rather than directly from nickname.
            val finalName: String = viewModel.getDisplayName(member.userId, member.nickname)
            holder.userName.text = finalName
            val nameColorPalette2 = NameColorPalette()
            val colorCode = nameColorPalette2.pickColor(finalName)
            holder.avatarImage.setBackgroundColor(colorCode)

            // Initial letter shown on the avatar; a blank name leaves it empty.
            holder.avatarText.text = finalName.trim().firstOrNull()?.toString() ?: ""

            // With placeholder(null), Glide clears the image view while loading, so the background
            // color set above shows until circleCrop's result arrives.
            Glide
                .with(holder.avatarImage.context)
                .load(avatarImage)
                .placeholder(null)
                .circleCrop()
                .into(holder.avatarImage)

    }



    companion object {
        val diffCallback: DiffUtil.ItemCallback<GroupMemberSchema> = object : DiffUtil.ItemCallback<GroupMemberSchema>() {
            // Decides whether DiffUtil rebinds a row it has already matched. userId is left out
            // because areItemsTheSame covers it. createdAt and updatedAt are compared only from
            // year down to second. A change in anything not listed here, such as what
            // getDisplayName returns, does not refresh a row.
            override fun areContentsTheSame(
                oldItem: GroupMemberSchema,
                newItem: GroupMemberSchema
            ) = oldItem.status == newItem.status &&
                    oldItem.lastSeen == newItem.lastSeen &&
                    oldItem.groupId == newItem.groupId &&
                    oldItem.nickname == newItem.nickname &&
                    oldItem.role == newItem.role &&
                    oldItem.avatarThumbnail?.id == newItem.avatarThumbnail?.id &&
                    oldItem.avatarThumbnail?.url == newItem.avatarThumbnail?.url &&
                    oldItem.avatarThumbnail?.generatedAt == newItem.avatarThumbnail?.generatedAt &&
                    oldItem.createdAt?.year == newItem.createdAt?.year &&
                    oldItem.createdAt?.month == newItem.createdAt?.month &&
                    oldItem.createdAt?.day == newItem.createdAt?.day &&
                    oldItem.createdAt?.hour == newItem.createdAt?.hour &&
                    oldItem.createdAt?.minute == newItem.createdAt?.minute &&
                    oldItem.createdAt?.second == newItem.createdAt?.second &&
                    oldItem.updatedAt?.year == newItem.updatedAt?.year &&
                    oldItem.updatedAt?.month == newItem.updatedAt?.month &&
                    oldItem.updatedAt?.day == newItem.updatedAt?.day &&
                    oldItem.updatedAt?.hour == newItem.updatedAt?.hour &&
                    oldItem.updatedAt?.minute == newItem.updatedAt?.minute &&
                    oldItem.updatedAt?.second == newItem.updatedAt?.second

            // Row identity is userId alone, so two entries with the same userId in one list are
            // seen by DiffUtil as the same item.
            override fun areItemsTheSame(oldItem: GroupMemberSchema, newItem: GroupMemberSchema) = oldItem.userId == newItem.userId
        }
    }
}
