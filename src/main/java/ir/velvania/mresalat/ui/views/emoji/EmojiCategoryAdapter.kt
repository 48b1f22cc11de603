/*
 * Shows one icon per emoji category and tracks one selected position, marking that row's view as
 * selected. A tap reports the position to the listener and moves the selection, rebinding only the
 * old and new rows. updateData swaps the list and resets the selection to 0 if it now falls past
 * the end.
 */
package ir.velvania.mresalat.ui.views.emoji

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import ir.velvania.mresalat.LayoutRes
import ir.velvania.mresalat.ViewIds

class EmojiCategoryAdapter(private val context: Context, private var categories: List<EmojiCategory>) :
    RecyclerView.Adapter<EmojiCategoryAdapter.CategoryViewHolder>() {

    private var listener: OnItemClickListener? = null
    private var selectedPosition = 0

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(context).inflate(LayoutRes.itemEmojiCategory, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        // Looks the icon up as a drawable by name; 0 means there is no such resource, so the
        // default app icon is shown.
        val iconResId = context.resources.getIdentifier(category.icon, "drawable", context.packageName)

        if (iconResId != 0) {
            holder.categoryIcon.setImageResource(iconResId)
        } else {
            holder.categoryIcon.setImageResource(android.R.drawable.sym_def_app_icon)
        }

        if (position == selectedPosition) {
            holder.itemView.isSelected = true
        } else {
            holder.itemView.isSelected = false
        }

        // The position is captured at bind time. With no listener set, a tap neither reports nor
        // changes the selection.
        holder.itemView.setOnClickListener {
            if (listener != null) {
                listener?.onItemClick(position)
                setSelectedPosition(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * Example: moving from 2 to 5 rebinds rows 2 and 5, and passing the current position does
     * nothing. There is no range check, so the caller must pass a valid index.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition != position) {
            val oldPosition = selectedPosition
            selectedPosition = position
            notifyItemChanged(oldPosition)
            notifyItemChanged(selectedPosition)
        }
    }

    fun updateData(newCategories: List<EmojiCategory>) {
        this.categories = newCategories
        // Example: a selection of 7 with 5 new categories resets to 0; an empty list also leaves
        // it at 0.
        if (selectedPosition >= newCategories.size) {
            selectedPosition = 0
        }
        notifyDataSetChanged()
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryIcon: ImageView = itemView.findViewById(ViewIds.categoryIcon)
    }
}
