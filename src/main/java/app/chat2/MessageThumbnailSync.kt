/*
 * Requests one thumbnail for a chat message. It prefers the attachment thumbnail url and otherwise
 * falls back to the attachment url, and the result is stored through a callback keyed by message
 * id.
 */
package app.chat2

import app.chat3.MessageType
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.utils.ThumbnailUtils2
import kotlinx.coroutines.CoroutineScope

internal class MessageThumbnailSync(private val page: ContentChatPage) {
    internal suspend fun invokeWithScope(scope: CoroutineScope) {
        if (page.attachmentThumbnail.url.toString().isNotEmpty()) {
            ThumbnailUtils2.requestThumbnail(MyApp.getInstance().applicationContext, page.messageId.toString(), page.attachmentThumbnail.url.toString(), isVideo = false, ChatRepositoryImpl::UpdateThumbnailLocalUrlByMesageId)
        } else {
            // attachment must be non-null here. Only VIDEO and I_VIDEO message types mark the
            // request as video, while the thumbnail branch always passes false.
            ThumbnailUtils2.requestThumbnail(MyApp.getInstance().applicationContext, page.messageId.toString(), page.attachment!!.url.toString(), page.messageType.toString() == MessageType.VIDEO.toString() || page.messageType.toString() == MessageType.I_VIDEO.toString(), ChatRepositoryImpl::UpdateThumbnailLocalUrlByMesageId)
        }
    }
}
