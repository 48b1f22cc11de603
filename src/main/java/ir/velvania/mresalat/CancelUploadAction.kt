/*
 * Wraps the activity's cancelUploadOrDownload as a one-argument function value, passing each
 * message row straight through with no other work.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class CancelUploadAction(private val activity: PvChatActivity) : (ChatPageSchema) -> Unit {
    override fun invoke(p1: ChatPageSchema) {
        return cancelUploadOrDownload3(p1)
    }

    fun cancelUploadOrDownload3(p1: ChatPageSchema) {
        activity.cancelUploadOrDownload(p1)
    }
}
