/*
 * Shows a fixed list of reacting users. Each bind reads one ReactionUser, works out its display
 * name, fills the name, initial and avatar, and sets the row tap to call onUserClicked. The list
 * is held as given, so if it changes the adapter must be notified or replaced.
 */
package app.chat.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.dataclass.ReactionUser
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2

/**
 * The users who reacted to a message with one emoji (ReactionDialogFragment): one row a user,
 * named as the local contacts know them, the current user as "شما"; a tap hands the user on.
 */
class ReactionUsersAdapter(
    private val items: List<ReactionUser>,
    private val myUserId: String,
    private val onUserClicked: (ReactionUser) -> Unit
) : RecyclerView.Adapter<ReactionUsersAdapter.UserViewHolder>() {

    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarImage: ShapeableImageView = itemView.findViewById(R.id.avatarImage)
        val avatarText: TextView = itemView.findViewById(R.id.avatarText)
        val userName: TextView = itemView.findViewById(R.id.user_name)
        val row: LinearLayoutCompat = itemView.findViewById(R.id.singleChatListItem)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder =
        UserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.member_list_item, parent, false))

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user = items[position]
        // A new ChatPageViewModel2 is created on every bind. The fallback name is the nickname,
        // then the username, then empty, and a null userId is passed as empty.
        val name = ChatPageViewModel2().getDisplayName(user.userId ?: "", user.nickname ?: user.username ?: "")
        holder.userName.text = if (user.userId == myUserId) "شما" else name
        // The initial comes from the display name even on the current user's row. An empty name
        // leaves the circle blank.
        holder.avatarText.text = name.firstOrNull()?.toString() ?: ""
        val avatarUrl = user.avatarThumbnail?.url
        // With no avatar URL, the pending load is cleared and the drawable removed, so a recycled
        // row does not keep the previous user's picture.
        if (!avatarUrl.isNullOrEmpty()) Glide.with(holder.avatarImage.context).load(avatarUrl).circleCrop().into(holder.avatarImage)
        else { Glide.with(holder.avatarImage.context).clear(holder.avatarImage); holder.avatarImage.setImageDrawable(null) }
        holder.row.setOnClickListener { onUserClicked(user) }
    }
}
