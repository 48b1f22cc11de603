/*
 * Supports selection in the file list. The selection library asks where a touch landed, and the
 * touched row's own holder supplies the details.
 */
package app.chat.media

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import ir.velvania.mresalat.ui.models.FileModel

/** Maps a touch point to the selection details of the file-list row under it, or null off the rows. */
class FileDetailsLookup(private val recyclerView: RecyclerView) : ItemDetailsLookup<FileModel>() {
    @Suppress("UNCHECKED_CAST")
    override fun getItemDetails(e: MotionEvent): ItemDetails<FileModel>? {
        val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return null
        // Touches between rows, or on holders of another type, return null, so no selection starts
        // there.
        val holder = recyclerView.getChildViewHolder(child) as? FileListAdapter.FileViewHolder ?: return null
        return holder.itemDetails as ItemDetails<FileModel>
    }
}
