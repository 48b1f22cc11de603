/*
 * Wraps the activity's cancelUploadOrDownload as a callback that takes one ChatPageSchema, and
 * both invoke and the named method forward it unchanged.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class CancelUploadOrDownloadFunction(private val activity: AdminSupportChatActivity) : (ChatPageSchema) -> Unit {
    override fun invoke(p0: ChatPageSchema) {
        invokeCancelUploadOrDownload(p0)
    }

    fun invokeCancelUploadOrDownload(p0: ChatPageSchema) {
        activity.cancelUploadOrDownload(p0)
    }
}
