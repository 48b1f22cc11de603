package app.chat.media

import a5.p
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Maps a touch point to the selection details of the gallery row under it, or null when the touch
 * hits no row.
 */
class GalleryItemDetailsLookup(private val recyclerView: RecyclerView) : p<Long>() {
    /**
     * These fixed details are never returned by the lookup below.
     */
    private val selectionDetails = object : p.a_2<Long>() {
        override fun getSelectionKey(): Long? {
            return 10000L
        }

        override fun getPosition(): Int {
            return 10000
        }
    }
    override fun a(event: MotionEvent): p.a_2<Long>? {
        val child = recyclerView.findChildViewUnder(event.x, event.y)
        if (child != null) {
            // Return the details of the selected item
            val viewHolder = recyclerView.getChildViewHolder(child) as GallaryRecycleradapter.ViewHolder
            return viewHolder.itemDetails
        }
        return null
    }

    companion object


}
