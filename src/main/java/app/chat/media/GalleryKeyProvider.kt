/*
 * Keys are the FileModel entries of adapter.mList, read afresh on each call.
 */
package app.chat.media

import androidx.recyclerview.selection.ItemKeyProvider
import ir.velvania.mresalat.ui.models.FileModel

/** Maps GalleryAdapter positions to their FileModel keys and back, for the gallery tab's selection. */
class GalleryKeyProvider(private val adapter: GalleryAdapter) : ItemKeyProvider<FileModel>(SCOPE_CACHED) {
    override fun getKey(position: Int): FileModel? = adapter.mList.getOrNull(position)

    /**
     * Returns -1 for a key no longer in the list, which RecyclerView treats as NO_POSITION.
     */
    override fun getPosition(key: FileModel): Int = adapter.mList.indexOf(key)
}
