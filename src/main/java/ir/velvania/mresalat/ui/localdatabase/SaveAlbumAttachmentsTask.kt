/*
 * Starts thumbnail requests for the first album items of a chat message, using the shared counter
 * both as the index into page.albums and as the stop limit. Both page.albumsThumbnail and
 * page.albums must be non-null.
 */
package ir.velvania.mresalat.ui.localdatabase

import app.chat2.ChatRepository
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.utils.ThumbnailUtils2
import kotlin.jvm.internal.Ref

// Requests thumbnails for at most four album attachments, continuing from the counter's current value.
fun saveAlbumAttachments(page: ContentChatPage, counter: Ref.IntRef) {
    // With server thumbnails, each thumbnail is paired with the album entry at the counter's
    // index. For example, a counter of 2 with three albums handles only albums[2], and that entry
    // is paired with the first thumbnail.
    if (page.albumsThumbnail!!.size > 0) {
        for (attachment in page.albumsThumbnail!!) {
            if (counter.element >= page.albums!!.size) break
            if (counter.element >= 4) break
            val message = MyApp.getInstance().applicationContext
            ThumbnailUtils2.ensureAlbumThumbnail(
                context = message,
                messageId = page.messageId.toString(),
                albumAttachmentId = page.albums!![counter.element].id,
                url = attachment.url.toString(),
                onThumbnailSaved = AlbumThumbnailUrlCallback(ChatRepository.ChatRepositoryImpl)
            )
            counter.element++
        }
    } else {
        // Without thumbnails, the album urls themselves are used, and the loop starts at the first
        // album whatever the counter holds, stopping only at four.
        for (attachment in page.albums!!) {
            if (counter.element >= 4) break
            val message = MyApp.getInstance().applicationContext
            ThumbnailUtils2.fetchThumbnail(
                context = message,
                messageId = page.messageId.toString(),
                albumAttachmentId = attachment.id,
                url = attachment.url,
                onThumbnailSaved = AlbumThumbnailUrlCallbackAlt(ChatRepository.ChatRepositoryImpl)
            )
            counter.element++
        }
    }
}
