/*
 * Shows a list of contacts to pick from and caps how many can be picked. onCreateViewHolder
 * inflates each row, and bindItem fills it with the name, the avatar letter and colour, and the
 * last-seen text, then wires a click handler. Each row's activated flag records whether it is
 * picked, and listselectsize counts the picks across all rows. The click handler checks that count
 * against three limits before toggling a row and calling onItemClicked. updateItems swaps in new
 * data, bumps dataVersion and zeroes the count, and bindItem compares that version with each
 * holder's boundVersion to clear flags left over from the old data.
 */
package app.chat.media

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.utils.NameColorPalette
import ir.velvania.mresalat.ui.utils.TimeDateFactory

/**
 * memberCount is the number already in the group; it is added to listselectsize before the
 * comparisons with maxGroupSize and maxMembers.
 */
class ForwardListAdapter3(
    mList:MutableList<FullForwardListSchema>,
    private val maxPerRequest: Int,
    private val maxGroupSize: Int,
    private val maxMembers: Int,
    private val memberCount: Int,
    private val onItemClicked: (FullForwardListSchema)->Unit):
    RecyclerView.Adapter<ForwardListAdapter3.ItemViewHolder>()  {

    var context: Context? = null
    var mList: MutableList<FullForwardListSchema> = mList
    /**
     * Number of rows currently activated: it rises on select, falls on deselect and is reset to 0
     * by updateItems.
     */
    var listselectsize : Int = 0
    var selectedList : MutableList<String> = mutableListOf()
    /**
     * Incremented on each updateItems and compared with ItemViewHolder.boundVersion, so a rebound
     * holder drops its activated state once per data change.
     */
    private var dataVersion = 0

    inner class ItemViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {

        val avatarImage: ShapeableImageView = itemView.findViewById(ResourceIds.avatar_image)
        val avatarText: TextView = itemView.findViewById(ResourceIds.avatar_text)
        val userName: TextView = itemView.findViewById(ResourceIds.user_name)
        val lastMessage: TextView = itemView.findViewById(ResourceIds.last_message)
        val lastMessageWrapper: LinearLayoutCompat = itemView.findViewById(ResourceIds.last_message_wrapper)
        val single_chat_list_item: LinearLayoutCompat = itemView.findViewById(ResourceIds.single_chat_list_item)
        val unreadNumber: TextView = itemView.findViewById(ResourceIds.unread_number)
        val filetype_icon: AppCompatImageView = itemView.findViewById(ResourceIds.filetype_icon)
        val message_send_date: TextView = itemView.findViewById(ResourceIds.message_send_date)
        var isselected = false
        /**
         * The dataVersion for which this holder last reset its activated flag.
         */
        var boundVersion = 0
        /**
         * Gives the selection library this row's current adapter position and, as the key, the
         * item at that position in mList.
         */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<FullForwardListSchema> =
            object : ItemDetailsLookup.ItemDetails<FullForwardListSchema>() {
                override fun getPosition(): Int = adapterPosition
                override fun getSelectionKey(): FullForwardListSchema? =
                    mList[adapterPosition]
            }
    }

    init {
        // The ids come from getItemId, which returns the position.
        setHasStableIds(true)
    }


    /**
     * The three checks run in order, and only the first one that fails shows its toast. For
     * example, with memberCount 8, maxGroupSize 10 and two rows picked, 2 + 8 = 10 reaches the
     * group-size limit, so a third pick is refused and nothing changes. Deselecting has no check.
     * onItemClicked fires for both select and deselect with the same item and gets no flag saying
     * which of the two happened.
     */
    private fun onItemClick(holder:ItemViewHolder, item: FullForwardListSchema, v:View) = run {
        if (!holder.single_chat_list_item.isActivated) {
            if (listselectsize >= maxPerRequest) {
                Toast.makeText(holder.itemView.context,"بیشترین تعداد کاربر" +
                        " برای اضافه کردن به گروه " +
                        "در هر درخواست $maxPerRequest عدد می‌باشد", Toast.LENGTH_LONG
                ).show()
            }
            else if (listselectsize + memberCount >= maxGroupSize) {
                Toast.makeText(holder.itemView.context,"شما به محدودیت " +
                        "اضافه کردن عضو " +
                        "به گروه از این طریق " +
                        "رسیدید (بیشترین تعداد: $maxGroupSize عدد)",
                    Toast.LENGTH_LONG
                ).show()
            }
            else if (listselectsize + memberCount >= maxMembers) {
                Toast.makeText(holder.itemView.context,"شما به محدودیت " +
                        "اضافه کردن عضو" +
                        " به گروه رسیدید (بیشترین تعداد اعضا:" +
                        " $maxMembers عدد)",
                    Toast.LENGTH_LONG
                ).show()
            }
            else {
                // The count and the flag change together, so the next click on this row takes the
                // deselect branch.
                listselectsize++
                holder.single_chat_list_item.isActivated = !holder.single_chat_list_item.isActivated
                onItemClicked(item)
            }
        } else {
            listselectsize--
            holder.single_chat_list_item.isActivated = !holder.single_chat_list_item.isActivated
            onItemClicked(item)
        }
    }
    /**
     * Returning false leaves the long press unconsumed.
     */
    private fun consumeLongClick(v:View) = run {
        false
    }
    /**
     * Copies the given list, so later changes to itemsNew don't reach the adapter; the full
     * refresh then rebinds every row.
     */
    fun updateItems(itemsNew: MutableList<FullForwardListSchema>) {
        mList = itemsNew.toMutableList()
        dataVersion++
        listselectsize = 0
        notifyDataSetChanged()
    }
    fun bindItem(holder: ItemViewHolder, position: Int) {

        val item = mList[position]

        // This is the first bind of the holder since updateItems, so any activation it kept from
        // the earlier data is cleared.
        if (holder.boundVersion != dataVersion) {
            holder.single_chat_list_item.isActivated = false
            holder.boundVersion = dataVersion
        }

        // Sets a 1 dp margin on each side, converted to pixels; at density 2.0 this gives 2 px.
        holder.itemView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            val padding = 1
            val scale = holder.itemView.resources.displayMetrics.density
            leftMargin = (padding * scale).toInt()
            rightMargin = leftMargin
        }
        holder.unreadNumber.visibility = View.GONE
        holder.lastMessageWrapper.visibility = View.GONE
        // The !! throws if lastSeenYear is null; otherwise the six last-seen fields are formatted
        // relative to the current time.
        if (item.lastSeenYear!!.toString().isNotEmpty()) {
            val timeDateFactory = TimeDateFactory()
            val longDate = timeDateFactory.formatDaysAgo(
                timeDateFactory.currentTime(),
                TimeDateModel(
                    item.lastSeenYear,
                    item.lastSeenMonth,
                    item.lastSeenDay,
                    item.lastSeenHour,
                    item.lastSeenMinute,
                    item.lastSeenSecond,
                )
            )
            holder.message_send_date.text =  longDate
        } else {
            holder.message_send_date.text = "لحظاتی پیش"
        }
        val userNameStr = ChatPageViewModel2().getContactName2(
            item.targetId,
            item.contactName
        )
        holder.userName.text = userNameStr
        val color: Int = NameColorPalette().pickColor(userNameStr)
        holder.avatarImage.setBackgroundColor(color)
        // Uses the first character of the name, or empty text when the name is empty.
        holder.avatarText.text = userNameStr.firstOrNull()?.toString() ?: ""
        holder.single_chat_list_item.isLongClickable = false
        holder.itemView.isLongClickable = false

        holder.single_chat_list_item.isClickable = true
        holder.single_chat_list_item.setOnLongClickListener {consumeLongClick(it)}
        // The listener captures this holder and item, so it is set again on every bind.
        holder.single_chat_list_item.setOnClickListener {onItemClick(holder, item, it)}

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
        LayoutInflater.from(parent.context).inflate(LayoutRes2.forward_list_item, parent, false)
        // Holds the parent's context from the most recent holder creation; it stays null until the
        // first one is created.
        context = parent.context
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, position)
    }


    override fun getItemCount(): Int = mList.size

    /**
     * The position doubles as the stable id, so an id names a slot in the list, not a contact.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Every position has its own view type, so RecyclerView reuses a holder only for a
        // position with the same number.
        return position
    }

    /**
     * Empties the old list object, then keeps the caller's list itself rather than a copy.
     */
    fun replaceSelected(userids: MutableList<String>) {
        selectedList.clear()
        selectedList = userids
    }


}
