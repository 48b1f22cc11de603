/*
 * Requests a local thumbnail for one message. When ThumbnailUtils2 reports the thumbnail as saved,
 * the local path is written back through the view model's update keyed by message id. The source
 * is chosen by whether the server sent a thumbnail url.
 */
package ir.velvania.mresalat.ui.localdatabase

import app.chat3.MessageType
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.utils.ThumbnailUtils2

class ThumbnailCacheJob(
    private val page: ContentChatPage,
    private val viewModel: ChatPageViewModel2
) {
    fun run() {
        // With no server thumbnail, the thumbnail is made from the attachment itself, flagged as
        // video for VIDEO messages. attachment must be non-null on this path.
        if(page.attachmentThumbnail.url.toString().isEmpty()){
            ThumbnailUtils2.requestThumbnail(
                MyApp.getInstance().applicationContext,
                page.messageId.toString(),
                url =page.attachment!!.url.toString(),
                isVideo =page.messageType.toString() == MessageType.VIDEO.toString(),
                onThumbnailSaved = { id, path ->
                    viewModel.UpdateThumbnailLocalUrlByMesageId(id,path)
                }
            )
        }else{
            // A ready thumbnail image is fetched, so it is never treated as video.
            ThumbnailUtils2.requestThumbnail(
                MyApp.getInstance().applicationContext,
                page.messageId.toString(),
                url =page.attachmentThumbnail.url.toString(),
                isVideo = false,
                onThumbnailSaved = { id, path ->
                    viewModel.UpdateThumbnailLocalUrlByMesageId(id,path)
                }
            )
        }

    }
}
