/*
 * Maps a touch on the RecyclerView to the selection details of the gallery row under it, for a
 * recyclerview-selection tracker keyed by FileModel. It finds the child view at the touch point,
 * takes its holder as a GalleryAdapter.FileViewHolder and returns that holder's itemDetails.
 */
package app.chat.media

import androidx.recyclerview.selection.ItemDetailsLookup
import ir.velvania.mresalat.ui.models.FileModel
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class GalleryItemDetailsLookup(private val recyclerView: RecyclerView) : ItemDetailsLookup<FileModel>() {
    private val selectionDetails = object : ItemDetailsLookup.ItemDetails<FileModel>() {
        override fun getSelectionKey(): FileModel? {
            return null
        }

        override fun getPosition(): Int {
            return 10000
        }
    }
    override fun getItemDetails(event: MotionEvent): ItemDetailsLookup.ItemDetails<FileModel>? {
        // The point is in the RecyclerView's own coordinates, so a touch on padding or between
        // rows finds no child.
        val child = recyclerView.findChildViewUnder(event.x, event.y)
        if (child != null) {
            // Return the details of the selected item
            val viewHolder = recyclerView.getChildViewHolder(child) as GalleryAdapter.FileViewHolder
            return viewHolder.itemDetails
        }
        // Null tells the selection library the touch is not on an item.
        return null
    }

    companion object


}
