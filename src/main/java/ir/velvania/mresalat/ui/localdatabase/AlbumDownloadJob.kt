/*
 * Starts thumbnail fetches for a chat page's album items. Each fetch gets a callback that stores
 * the local URL by attachment id. The caller's counter keeps its starting value, so earlier counts
 * use up the cap.
 */
package ir.velvania.mresalat.ui.localdatabase

import app.chat2.ChatRepository
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.utils.ThumbnailUtils2
import kotlin.jvm.internal.Ref

// Requests at most four album thumbnails, counting them in counter.
internal fun albumDownloadJob(page: ContentChatPage, counter: Ref.IntRef){
    // Both lists must be non-null or !! throws. Server thumbnails are used when any exist;
    // otherwise each album's own URL is fetched.
    if (page.albumsThumbnail!!.size > 0) {
        for (thumbnailAttachment in page.albumsThumbnail!!) {
            // Thumbnail i pairs with the album at index counter. With 6 thumbnails, 3 albums and
            // counter 0, three requests go out and counter ends at 3.
            if (!(counter.element < page.albums!!.size) || counter.element >= 4) {
                break
            }
            ThumbnailUtils2.ensureAlbumThumbnail(
                MyApp.getInstance().applicationContext, page.messageId.toString(),
                page.albums!![counter.element].id,
                thumbnailAttachment.url.toString(),
                ChatRepository.ChatRepositoryImpl::UpdateAlbumThumbnailLocalUrlByAttachmentId
            )
            counter.element = counter.element + 1
        }
    }else{
        for (attchment in page.albums!!) {
            if (counter.element < 4) {
                ThumbnailUtils2.fetchThumbnail(
                    MyApp.getInstance().applicationContext,
                    page.messageId.toString(),
                    attchment.id,
                    attchment.url,
                    ChatRepository.ChatRepositoryImpl::UpdateAlbumThumbnailLocalUrlByAttachmentId
                )
                counter.element = counter.element + 1
            } else {
                break
            }
        }
    }

}
