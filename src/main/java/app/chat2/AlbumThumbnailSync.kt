/*
 * Starts thumbnail work for the album attachments of one chat message. It pairs each listed album
 * thumbnail with the album attachment at the counter's position, or passes the attachments' own
 * urls when no thumbnails are listed. Each call hands over a callback that stores the local url by
 * attachment id.
 */
package app.chat2

import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.utils.ThumbnailUtils2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

// The counter is shared with the caller so that at most four album thumbnails are fetched per message.
internal class AlbumThumbnailSync(private val page: ContentChatPage, private val counter: Ref.IntRef) {
    internal suspend fun invokeWithScope(scope: CoroutineScope) {
        // albumsThumbnail and albums must both be non-null, or the !! throws.
        if (page.albumsThumbnail!!.size > 0) {
            val thumbnailIterator = page.albumsThumbnail!!.iterator()
            while (thumbnailIterator.hasNext()) {
                val thumbnailItem = thumbnailIterator.next()
                // The smaller of album count and four ends the loop; e.g. counter 0 with 3 albums
                // and 5 thumbnails makes three calls and leaves counter at 3.
                if (counter.element < page.albums!!.size && counter.element < 4) {
                    ThumbnailUtils2.ensureAlbumThumbnail(MyApp.getInstance().applicationContext, page.messageId.toString(), page.albums!![counter.element].id, thumbnailItem.url.toString(), ChatRepositoryImpl::UpdateAlbumThumbnailLocalUrlByAttachmentId)
                    counter.element += 1
                } else {
                    break
                }
            }
        } else {
            // With no thumbnails listed, each album attachment's own url is passed instead.
            val attachmentIterator = page.albums!!.iterator()
            while (attachmentIterator.hasNext()) {
                val attachmentItem = attachmentIterator.next()
                // Earlier calls by the caller count toward the limit of four; e.g. a counter
                // starting at 2 allows two more attachments.
                if (counter.element < 4) {
                    ThumbnailUtils2.fetchThumbnail(MyApp.getInstance().applicationContext, page.messageId.toString(), attachmentItem.id, attachmentItem.url, ChatRepositoryImpl::UpdateAlbumThumbnailLocalUrlByAttachmentId)
                    counter.element += 1
                } else {
                    break
                }
            }
        }
    }
}
