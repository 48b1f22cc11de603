/*
 * Maps a touch point to the details of the story row under it, for the RecyclerView selection
 * library; a touch on empty space returns null.
 */
package app.chat.media

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemDetailsLookup.ItemDetails
import androidx.recyclerview.widget.RecyclerView
import ir.velvania.mresalat.ui.api.dataclass.GramUserStoryListResponseModel

class RecyclerItemLookup(private val recyclerView: RecyclerView) :
    ItemDetailsLookup<GramUserStoryListResponseModel>() {
    private val placeholderDetails = PlaceholderItemDetails()
    override fun getItemDetails(event: MotionEvent): ItemDetails<GramUserStoryListResponseModel>? {
        val childView = recyclerView.findChildViewUnder(event.x, event.y)

        if (childView != null) {
            val viewHolder = recyclerView.getChildViewHolder(childView)
            // Every child must be a StoryListAdapter.StoryViewHolder, since any other holder type
            // makes this cast throw.
            return (viewHolder as StoryListAdapter.StoryViewHolder).getItemDetails()
        }

        return null
    }

    /**
     * Returns the fixed key 10000L and position 10000 whatever it is asked.
     */
    class PlaceholderItemDetails : ItemDetails<Long>() {
        override fun getSelectionKey(): Long {
            return 10000L
        }

        override fun getPosition(): Int {
            return 10000
        }
    }

    companion object
}
