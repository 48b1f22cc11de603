/*
 * Shows ChatPageSchema rows through ListAdapter's background diffing, so every submit must pass a
 * new list instance. Stable ids derived from the message ids let the SelectionTracker, which is
 * set from outside after construction, keep the selection across updates. Clicks hand the row's
 * current item to the two callbacks.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.chatPageServerOrder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

/**
 * Message rows of the group, channel and support chat screens. Rows are keyed by the hash of their
 * message id, which is also the key of the selection tracker; a tap on a row opens its file, a long
 * tap starts the selection.
 */
class GroupChatActivityMessageAdapter(
    private val onItemClicked: (ChatPageSchema) -> Unit,
    private val onItemLongClicked: (ChatPageSchema) -> Unit,
) : ListAdapter<ChatPageSchema, GroupChatActivityMessageAdapter.MessageViewHolder>(DIFF) {

    /**
     * While this is null, no row is drawn as selected.
     */
    var tracker: SelectionTracker<Long>? = null

    init {
        // Stable ids must be turned on before the adapter is attached, hence in init; the
        // selection tracker relies on them.
        setHasStableIds(true)
    }

    /**
     * The message id's String.hashCode widened to Long, so the same id always gives the same key.
     */
    override fun getItemId(position: Int): Long = getItem(position).messageId.hashCode().toLong()

    /** Submits the rows as given; null clears the list. */
    fun submitMessages(messages: List<ChatPageSchema>?) {
        // toList gives a new instance, which ListAdapter needs in order to diff; submitting the
        // same list object again would be ignored.
        submitList(messages?.toList())
    }

    /** Replaces the rows, oldest first (the repository's pages come newest first). */
    fun updateList(messages: List<ChatPageSchema>) {
        submitList(messages.sortedWith(chatPageServerOrder))
    }

    /**
     * Returns -1 when no row has that id.
     */
    fun positionOf(messageId: String): Int = currentList.indexOfFirst { it.messageId == messageId }

    /** Binds the row of [messageId] again (its stored state has changed). */
    fun refreshMessage(messageId: String) {
        val position = positionOf(messageId)
        // Ids that are not in the current list are skipped.
        if (position >= 0) notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder =
        MessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.group_chat_message_item, parent, false))

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val item = getItem(position)
        holder.author.text = item.authorUsername ?: ""
        // Null or empty text falls back to the file name.
        holder.text.text = if (item.text.isNullOrEmpty()) item.fileName else item.text
        // isActivated drives the selected look; with no tracker, every row is unselected.
        holder.itemView.isActivated = tracker?.isSelected(getItemId(position)) == true
        // A tap takes the row's item as it is now: a download stores its path without redrawing the row.
        holder.itemView.setOnClickListener { currentList.getOrNull(holder.bindingAdapterPosition)?.let(onItemClicked) }
        holder.itemView.setOnLongClickListener {
            currentList.getOrNull(holder.bindingAdapterPosition)?.let(onItemLongClicked)
            // Returning true consumes the long press, so no plain click follows it.
            true
        }
    }

    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val author: TextView = itemView.findViewById(R.id.groupMessageAuthor)
        val text: TextView = itemView.findViewById(R.id.groupMessageText)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ChatPageSchema>() {
            // The same message id means the same row, even when its text has changed.
            override fun areItemsTheSame(oldItem: ChatPageSchema, newItem: ChatPageSchema): Boolean =
                oldItem.messageId == newItem.messageId

            // Only text, state and edit time are compared; a change in any other field needs
            // refreshMessage before the row is bound again.
            override fun areContentsTheSame(oldItem: ChatPageSchema, newItem: ChatPageSchema): Boolean =
                oldItem.text == newItem.text && oldItem.messageState == newItem.messageState &&
                    oldItem.editTimestamp == newItem.editTimestamp
        }
    }
}
