/*
 * Renders one flat mixed list in which each EmojiCategory is a header row showing category_fa and
 * every other entry is an emoji cell. getItemViewType picks the row kind from the element's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the element back.
 * Any element that is neither type would fail that EmojiItem cast. Taps on an emoji go to the
 * listener, and updateData replaces the whole list.
 */
package ir.velvania.mresalat.ui.views.emoji

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.emoji2.widget.EmojiTextView
import androidx.recyclerview.widget.RecyclerView

import ir.velvania.mresalat.LayoutRes
import ir.velvania.mresalat.ViewIds

class EmojiListAdapter(private val context: Context, private var items: List<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(emojiItem: EmojiItem)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_EMOJI = 1
    }

    /**
     * The row kind depends only on the is EmojiCategory check; everything else is treated as an
     * emoji.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is EmojiCategory) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_EMOJI
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            val view = LayoutInflater.from(context).inflate(LayoutRes.itemEmojiHeader, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(LayoutRes.itemEmoji, parent, false)
            EmojiViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == VIEW_TYPE_HEADER) {
            val headerHolder = holder as HeaderViewHolder
            val category = items[position] as EmojiCategory
            headerHolder.categoryTitle.text = category.category_fa
        } else {
            val emojiHolder = holder as EmojiViewHolder
            val emojiItem = items[position] as EmojiItem
            emojiHolder.emojiTextView.text = emojiItem.emoji
            // The size is set in sp on every bind, so it follows the user's font scale.
            emojiHolder.emojiTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)

            // تطبيق padding من خلال margins
            val layoutParams = emojiHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Converts 2dp to pixels for the current density; for example, at density 3 this gives
            // 6px. The cast works because RecyclerView item params extend MarginLayoutParams.
            val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                context.resources.displayMetrics
            ).toInt()
            layoutParams.setMargins(margin, margin, margin, margin)
            // Assigning the params again triggers a new layout with the changed margins.
            emojiHolder.itemView.layoutParams = layoutParams

            // The listener is attached to the text view rather than the row, so the margin area
            // does not respond to taps, and a tap does nothing while no listener is set.
            emojiHolder.emojiTextView.setOnClickListener {
                listener?.onItemClick(emojiItem)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emojiTextView: EmojiTextView = itemView.findViewById(ViewIds.emojiTextView)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryTitle: TextView = itemView.findViewById(ViewIds.categoryTitle)
    }

    /**
     * notifyDataSetChanged rebinds every row, because old and new lists are not compared.
     */
    fun updateData(newItems: List<Any>) {
        this.items = newItems
        notifyDataSetChanged()
    }
}
