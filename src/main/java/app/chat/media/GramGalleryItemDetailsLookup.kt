/*
 * Maps a touch on the RecyclerView to the selection details of the row under it, for a
 * recyclerview-selection tracker keyed by FileModel. It finds the child view at the touch point,
 * casts its holder to FileAdapter.FileViewHolder and hands back that holder's itemDetails.
 */
package app.chat.media

import androidx.recyclerview.selection.ItemDetailsLookup
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import ir.velvania.mresalat.ui.models.FileModel

class GramGalleryItemDetailsLookup(private val recyclerView: RecyclerView) : ItemDetailsLookup<FileModel>() {
    private val selectionDetails = object : ItemDetailsLookup.ItemDetails<Long>() {
        override fun getSelectionKey(): Long? {
            return 10000L
        }

        override fun getPosition(): Int {
            return 10000
        }
    }
    override fun getItemDetails(event: MotionEvent): ItemDetailsLookup.ItemDetails<FileModel>? {
        // Coordinates are relative to the RecyclerView, so touches outside any row give no child
        // and end in null.
        val child = recyclerView.findChildViewUnder(event.x, event.y)
        if (child != null) {
            // Return the details of the selected item
            val viewHolder = recyclerView.getChildViewHolder(child) as FileAdapter.FileViewHolder
            return viewHolder.itemDetails
        }
        return null
    }

    companion object

}
