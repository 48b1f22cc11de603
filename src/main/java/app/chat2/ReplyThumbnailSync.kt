/*
 * Requests a thumbnail for the message that a reply refers to, keyed by the referenced message id.
 */
package app.chat2

import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.utils.ThumbnailUtils2
import kotlinx.coroutines.CoroutineScope

internal class ReplyThumbnailSync(private val page: ContentChatPage) {
    internal suspend fun invokeWithScope(scope: CoroutineScope) {
        // With no reply thumbnail, ?.url is null and toString() passes the text "null".
        ThumbnailUtils2.requestThumbnail(MyApp.getInstance().applicationContext, page.replyRefMessageId.toString(), page.replyRefMessageAttachmentThumbnail?.url.toString(), isVideo = false, ChatRepositoryImpl::UpdateThumbnailLocalUrlByMesageId)
    }
}
