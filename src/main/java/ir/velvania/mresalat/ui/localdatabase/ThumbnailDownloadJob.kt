/*
 * Requests one thumbnail for a chat message. It picks the source URL and a callback that passes
 * the result to the view model.
 */
package ir.velvania.mresalat.ui.localdatabase

import app.chat3.MessageType
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.utils.ThumbnailUtils2

internal fun thumbnailDownloadJob(page: ContentChatPage, viewModel: ChatPageViewModel2){
    // A stored thumbnail URL is used with the video flag false. Otherwise the non-null attachment
    // URL is used, and the flag is true only for VIDEO messages.
    if (page.attachmentThumbnail.url.toString().isNotEmpty()) {
        ThumbnailUtils2.requestThumbnail(
            MyApp.getInstance().applicationContext, page.messageId.toString(), page.attachmentThumbnail.url.toString(), false, ThumbnailUrlUpdateRefA(viewModel)
        )
    } else {
        ThumbnailUtils2.requestThumbnail(
            MyApp.getInstance().applicationContext,
            page.messageId.toString(),
            page.attachment!!.url.toString(),
            page.messageType.toString() == MessageType.VIDEO.toString(),
            ThumbnailUrlUpdateRefB(viewModel)
        )
    }
}
