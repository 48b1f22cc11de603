package app.chat.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ApiConfig
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.NameColorPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Rows of a chat-list tab: title, last message, time and unread badge. A tap opens the chat; a long
 * press offers the row actions (info and block for personal chats, mute, clear history, delete).
 * [timeDateModel] is "now": a last message from today shows its time, an older one its date.
 * A new list is diffed on the main thread: paging switches to the new list before its diff is
 * dispatched, and off the main thread a diff cancelled by the next list (each refresh's
 * remote-mediator write brings one at once) would never tell the RecyclerView that rows had gone.
 */
class ChatListAdapter(
    private val timeDateModel: TimeDateModel,
    private val mainViewModel: ChatPageViewModel2,
    private val onOpenChat: (ChatListSchema) -> Unit,
    private val onBlockUser: (ChatListSchema) -> Unit,
    private val onMuteUser: (ChatListSchema) -> Unit,
    private val onDeleteConversation: (ChatListSchema) -> Unit,
    private val onDeleteChat: (ChatListSchema) -> Unit,
    private val onClearHistory: (ChatListSchema) -> Unit,
    private val lifecycleScope: CoroutineScope
) : PagingDataAdapter<ChatListSchema, ChatListAdapter.ChatViewHolder>(DIFF, workerDispatcher = Dispatchers.Main) {

    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarImage: ShapeableImageView = itemView.findViewById(ResourceIds.avatarImage)
        val userName: TextView = itemView.findViewById(ResourceIds.userName)
        val avatarText: TextView = itemView.findViewById(ResourceIds.avatarText)
        val lastMessage: TextView = itemView.findViewById(ResourceIds.lastMessage)
        val singleChatListItem: LinearLayoutCompat = itemView.findViewById(ResourceIds.singleChatListItem)
        val unreadNumber: TextView = itemView.findViewById(ResourceIds.unreadNumber)
        val filetypeIcon: AppCompatImageView = itemView.findViewById(ResourceIds.filetypeIcon)
        val messageSendDate: TextView = itemView.findViewById(ResourceIds.messageSendDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder =
        ChatViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes2.chatListItem, parent, false))

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        val item = getItem(position) ?: return
        with(holder) {
            val title = item.title.orEmpty()
            userName.text = title
            avatarText.text = title.trim().firstOrNull()?.toString() ?: ""
            avatarImage.setBackgroundColor(NameColorPalette().pickColor(title))
            val avatarUrl = item.avatarThumbnailUrl
            if (!avatarUrl.isNullOrBlank()) {
                Glide.with(avatarImage.context).load(ApiConfig.DOWNLOAD_URL + avatarUrl).circleCrop().into(avatarImage)
            } else {
                avatarImage.setImageDrawable(null)
            }
            lastMessage.text = if (item.preText.isNotEmpty()) item.preText else item.lastMessageText
            filetypeIcon.visibility = View.GONE
            messageSendDate.text = formatTime(item)
            unreadNumber.visibility = if (item.unreadCount > 0) View.VISIBLE else View.GONE
            unreadNumber.text = item.unreadCount.toString()

            singleChatListItem.setOnClickListener { onOpenChat(item) }
            singleChatListItem.setOnLongClickListener { v ->
                showActions(v, item)
                true
            }
        }
    }

    private fun formatTime(item: ChatListSchema): String {
        if (item.lastMessageTimestampYear.isEmpty()) return ""
        val today = item.lastMessageTimestampYear == timeDateModel.year &&
            item.lastMessageTimestampMonth == timeDateModel.month &&
            item.lastMessageTimestampDay == timeDateModel.day
        return if (today) {
            "${item.lastMessageTimestampHour.padStart(2, '0')}:${item.lastMessageTimestampMinuts.padStart(2, '0')}"
        } else {
            "${item.lastMessageTimestampYear}/${item.lastMessageTimestampMonth}/${item.lastMessageTimestampDay}"
        }
    }

    private fun showActions(anchor: View, item: ChatListSchema) {
        val popup = PopupMenu(anchor.context, anchor)
        if (item.targetType == "PERSONAL") popup.menu.add(0, ACTION_INFO, 0, "اطلاعات گفتگو")
        popup.menu.add(0, ACTION_MUTE, 1, if (item.muted) "لغو سکوت" else "سکوت")
        if (item.targetType == "PERSONAL") popup.menu.add(0, ACTION_BLOCK, 2, "مسدود کردن")
        popup.menu.add(0, ACTION_CLEAR, 3, "پاک کردن تاریخچه")
        popup.menu.add(0, ACTION_DELETE, 4, "حذف گفتگو")
        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                ACTION_INFO -> onDeleteConversation(item)
                ACTION_MUTE -> onMuteUser(item)
                ACTION_BLOCK -> onBlockUser(item)
                ACTION_CLEAR -> onClearHistory(item)
                ACTION_DELETE -> onDeleteChat(item)
            }
            true
        }
        popup.show()
    }

    companion object {
        const val ACTION_INFO = 1
        const val ACTION_MUTE = 2
        const val ACTION_BLOCK = 3
        const val ACTION_CLEAR = 4
        const val ACTION_DELETE = 5

        private val DIFF = object : DiffUtil.ItemCallback<ChatListSchema>() {
            override fun areItemsTheSame(oldItem: ChatListSchema, newItem: ChatListSchema) =
                oldItem.conversationId == newItem.conversationId

            override fun areContentsTheSame(oldItem: ChatListSchema, newItem: ChatListSchema) =
                oldItem.lastMessageId == newItem.lastMessageId && oldItem.unreadCount == newItem.unreadCount &&
                    oldItem.muted == newItem.muted && oldItem.title == newItem.title && oldItem.preText == newItem.preText &&
                    oldItem.lastMessageText == newItem.lastMessageText && oldItem.lastMessageType == newItem.lastMessageType
        }
    }
}
