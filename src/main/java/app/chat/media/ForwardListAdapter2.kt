/*
 * Renders a list of forward targets as selectable chat-style rows and keeps its own list of picked
 * targets. Rows are bound in bindItem, which reads the shared selectedItems list to set each row's
 * activated state. A row tap goes through toggleSelection, which edits that same list and then
 * hands the tapped item to the onItemClicked callback. The caller can swap the whole data set with
 * updateItems or replace the selection with setSelectedItems. Targets are matched by
 * userOrConversationId, never by object identity.
 */
package app.chat.media

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.imageview.ShapeableImageView

import androidx.recyclerview.selection.ItemDetailsLookup

import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.utils.NameColorPalette
import ir.velvania.mresalat.ui.utils.TimeDateFactory

class ForwardListAdapter2(
    var mList: List<FullForwardListSchema>,
    private val timeDateModel: TimeDateModel,
    private val onItemClicked: (FullForwardListSchema) -> Unit
) : RecyclerView.Adapter<ForwardListAdapter2.ChatViewHolder>() {
    var context: Context? = null

    /**
     * Selection entries are compared only by userOrConversationId, so two schema objects with the
     * same id count as one selected target.
     */
    private var selectedItems: MutableList<FullForwardListSchema> = ArrayList()// Store selected items
    init {
        // Stable ids come from getItemId, which returns the position itself, so an id follows a
        // slot in the list rather than a particular target.
        setHasStableIds(true)
    }

    inner class ChatViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val avatarImage: ShapeableImageView = itemView.findViewById(R.id.avatar_image)

        val avatarText: TextView = itemView.findViewById(R.id.avatar_text)
        val userName: TextView = itemView.findViewById(R.id.user_name)
        val lastMessageWrapper: LinearLayoutCompat = itemView.findViewById(R.id.last_message_wrapper)
        val lastMessage: TextView = itemView.findViewById(R.id.last_message)
        val single_chat_list_item: LinearLayoutCompat = itemView.findViewById(R.id.single_chat_list_item)
        val unreadNumber: TextView = itemView.findViewById(R.id.unread_number)
        val filetype_icon: AppCompatImageView = itemView.findViewById(R.id.filetype_icon)
        var isselected: Boolean = false
        val message_send_date: TextView = itemView.findViewById(R.id.message_send_date)
        /**
         * Builds a fresh details object on each access: the key is the list entry at the holder's
         * position and the position is its adapter position.
         */
        val itemDetails: ItemDetailsLookup.ItemDetails<FullForwardListSchema>
            get() = object : ItemDetailsLookup.ItemDetails<FullForwardListSchema>() {
                override fun getSelectionKey(): FullForwardListSchema = mList[position]
                override fun getPosition(): Int = adapterPosition
            }
    }

    // Toggles the clicked item in the selection and reports the click
    private fun toggleSelection(holder: ChatViewHolder, item: FullForwardListSchema, view: View) {
        // Finds the selected entry by id rather than with contains, so a different instance of the
        // same target still deselects it.
        val existSelected = selectedItems.firstOrNull { it.userOrConversationId == item.userOrConversationId }
        if(existSelected != null) {
            selectedItems.remove(existSelected)
            // Only this holder's activated flag is changed here; no notify call is made, so other
            // rows are not rebound.
            holder.single_chat_list_item.isActivated = false
        } else {
            selectedItems.add(item)
            holder.single_chat_list_item.isActivated = true
        }
        // The callback fires on every tap, both when an item is added and when it is removed, with
        // the tapped item rather than the selection list.
        onItemClicked.invoke(item)
    }
    fun updateItems(newItems: List<FullForwardListSchema>) {
        // Copies the incoming list and triggers a full rebind, so row selection states are
        // recomputed from selectedItems.
        mList= newItems.toMutableList()
        notifyDataSetChanged()
    }
    fun setSelectedItems(selectListme: List<FullForwardListSchema>) {
        // Takes a copy of the given list; rows already on screen keep their activated state until
        // they are bound again.
        selectedItems = selectListme.toMutableList()
    }
    fun bindItem(holder: ChatViewHolder, position: Int) {
        val item = mList[position]
        // Selection state is read on every bind because holders are reused, and a stale activated
        // flag would otherwise carry over to a new row.
        val isSelected = selectedItems.any { it.userOrConversationId == item.userOrConversationId }
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Converts 1dp to pixels and truncates it, for example a density of 2.75 gives 2 px on
        // each side.
        layoutParams.rightMargin = (1 * holder.itemView.resources.displayMetrics.density).toInt()
        layoutParams.leftMargin = layoutParams.rightMargin
        holder.itemView.layoutParams = layoutParams
                // Set visual effect for selected items
        if (isSelected) {
            holder.single_chat_list_item.isActivated = true
        } else {
            holder.single_chat_list_item.isActivated = false
        }

        holder.avatarImage.visibility= View.VISIBLE

        // The send-date view is hidden here, so the text set on it below does not appear unless
        // something else makes it visible.
        holder.message_send_date.visibility = View.GONE
        holder.unreadNumber.visibility = View.GONE
        if (item.lastSeenYear.toString().isNotEmpty()
            ) {
            // Compares the target's last-seen fields, turned into strings, with the time model
            // passed to the constructor; otherwise a fixed fallback text is used.
            holder.lastMessage.text = TimeDateFactory().formatDaysAgo(timeDateModel, TimeDateModel(year = item.lastSeenYear.toString(), month = item.lastSeenMonth.toString(), day = item.lastSeenDay.toString(), hour = item.lastSeenHour.toString(), minute = item.lastSeenMinute.toString(), second = item.lastSeenSecond.toString()))
        } else {
            holder.lastMessage.text = "لحظاتی پیش"
        }

        if (item.lastSeenYear.toString().isNotEmpty()) {
            // Unlike the line above, this passes the raw last-seen fields and compares them with
            // the current time from TimeDateFactory.
            holder.message_send_date.text = TimeDateFactory().formatRelativeTime( TimeDateFactory().currentTime(), TimeDateModel(year = item.lastSeenYear, month = item.lastSeenMonth, day = item.lastSeenDay, hour = item.lastSeenHour, minute = item.lastSeenMinute, second = item.lastSeenSecond))
        } else {
            holder.message_send_date.text = "لحظاتی پیش"
        }
        holder.userName.text = item.contactName
        // The avatar background colour is chosen by NameColorPalette from the contact name.
        val backColorResIDI = NameColorPalette().pickColor(item.contactName)
        holder.avatarImage.setBackgroundColor(backColorResIDI)
        // Shows the first character of the name, or a question mark when the name is empty.
        holder.avatarText.text = if (item.contactName.isNotEmpty()) item.contactName.first().toString() else "?"
        holder.single_chat_list_item.isClickable = true

        // The listener captures this bind's item and holder; rebinding the holder replaces it, so
        // a tap always refers to the row's current item.
        holder.single_chat_list_item.setOnClickListener { view ->
            toggleSelection(holder, item, view)
        }
    }

    override fun getItemCount(): Int = mList.size
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val cntactListInflate =
            LayoutInflater.from(parent.context).inflate(R.layout.swipestyle_chatitem8, parent, false)
        // Remembers the parent context as holders are created; it is null until the first holder
        // exists.
        context = parent.context
        return ChatViewHolder(cntactListInflate)
    }
    override fun onBindViewHolder(
        holder: ChatViewHolder,
        position: Int
    ) {
            bindItem(holder, position)
    }
}
