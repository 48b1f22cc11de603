/*
 * Adapts the activity's cancelUploadOrDownload into a one-argument function value, so a
 * ChatPageSchema callback forwards straight to the activity.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

internal class CancelTransferRef(private val receiver: PersonalStorageChatActivity) : (ChatPageSchema) -> Unit {

    fun cancelTransfer(pageData: ChatPageSchema) {
        receiver.cancelUploadOrDownload(pageData)
    }

    override fun invoke(p1: ChatPageSchema) = cancelTransfer(p1)
}
