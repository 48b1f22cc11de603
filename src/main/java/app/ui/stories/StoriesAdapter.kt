/*
 * Shows one progress bar per story in a RecyclerView and reports row clicks by position. A full
 * bind sets each bar from the item's progress. updateProgress sends a Bundle payload through
 * notifyItemChanged, and the payload bind then applies only that value on top of a full bind.
 * updateItems replaces the whole list and rebinds every row.
 */
package app.ui.stories

import androidx.recyclerview.selection.SelectionTracker
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.postgetmodel.UserStories

class StoriesAdapter(
    var mList: List<UserStories>,

    val width: Int,

    private val onItemClicked: (Int) -> Unit
) : RecyclerView.Adapter<StoriesAdapter.StoryViewHolder>() {

    init {
        // The stable ids are the positions themselves (see getItemId), so an id belongs to the
        // slot, not to the story in it.
        setHasStableIds(true)
    }

    var tracker: SelectionTracker<Long>? = null
    var context: Context? = null


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * newItems is copied, so later changes to the caller's list do not reach the adapter until
     * updateItems is called again.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newItems: List<UserStories>) {
        // Update the list of stories
        mList = newItems.toMutableList()
        // Notify the adapter that all items have changed
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_story_progress, parent, false)
        // Keeps the context of whichever parent last created a holder.
        context = parent.context
        return StoryViewHolder(view)

    }

    fun bindHolder(holder: StoryViewHolder, position: Int) {
        val item = mList[position]
        holder.progressBarHorizontal.progress = item.progress
        // The position is captured when the row is bound and is passed unchanged to onItemClicked.
        holder.progressListMain.setOnClickListener { view ->
            onItemClicked.invoke(position)
        }
    }

    fun bindHolderWithPayloads(holder: StoryViewHolder, position: Int, payloads: MutableList<Any>) {
        // The superclass version calls the two-argument onBindViewHolder, so bindHolder runs a
        // full bind before any payload is applied.
        super.onBindViewHolder(holder, position, payloads)
        val item = mList[position]
        // On a plain rebind the payload list is empty, so only the full bind above counts.
        if (payloads.firstOrNull() != null) {
            val _itemView = holder.itemView
            // If the first payload is not a Bundle, the cast throws and the catch swallows it,
            // leaving the result of the full bind.
            try {
                val _currentProgress = payloads.first() as Bundle
                val currentProgress = _currentProgress.getInt("CurrentProgress")
                // A value of -1 means no update. For example, updateProgress(2, -1) leaves row 2's
                // bar as the full bind set it.
                if (currentProgress != -1) {
                    val _progress = payloads.first() as Bundle
                    val progress = _progress.getInt("CurrentProgress")
                    holder.progressBarHorizontal.progress = progress
                }
            } catch (e: Exception) {
            }

        }

    }

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int, payloads: MutableList<Any>) {

        bindHolderWithPayloads(holder, position, payloads)
    }

    override fun getItemCount(): Int {
        return mList.size
    }


    /**
     * Example: updateProgress(2, 40) rebinds row 2 and sets its bar to 40. Negative positions are
     * ignored.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateProgress(position: Int, progress: Int) {
        if (position > -1) {
            val bundle = Bundle()
            bundle.putInt("CurrentProgress", progress)
            // The Bundle reaches onBindViewHolder as the first payload for that row.
            this.notifyItemChanged(position, bundle)
        }
    }

    inner class StoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {


        val progressListMain: LinearLayoutCompat = itemView.findViewById(R.id.progress_list_main)
        val progressBarHorizontal: ProgressBar = itemView.findViewById(R.id.progress_bar_horizontal)


    }


}
