/*
 * Maps a touch on the RecyclerView to the selection details of the row under it, for use with the
 * selection library.
 */
package app.chat.media

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema

class ForwardListLookup(private val recyclerView: RecyclerView):ItemDetailsLookup<FullForwardListSchema>() {
    /**
     * Returns null when no row lies under the touch point; the cast expects every child holder to
     * be a ForwardListAdapter3.ItemViewHolder and throws if one isn't.
     */
    override fun getItemDetails(event:MotionEvent): ItemDetailsLookup.ItemDetails<FullForwardListSchema>? =
        recyclerView.findChildViewUnder(event.x, event.y)?.let { view ->
            (recyclerView.getChildViewHolder(view) as ForwardListAdapter3.ItemViewHolder)
                .getItemDetails()
        }
    private val emptyDetails : ItemDetailsLookup.ItemDetails<Long> = EmptyItemDetails()

    class EmptyItemDetails : ItemDetailsLookup.ItemDetails<Long>() {
        override fun getSelectionKey(): Long? = 0x2710.toLong()

        override fun getPosition(): Int = 0x2710
    }

    companion object
}
