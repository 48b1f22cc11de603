/*
 * Wraps GroupChatActivity.cancelUploadOrDownload as a one-argument function value bound to the
 * given activity, so it can be passed wherever a (ChatPageSchema) -> Any? callback is expected.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlin.jvm.internal.FunctionReference

private class CancelUploadReference(receiver: GroupChatActivity) : FunctionReference(1, receiver, GroupChatActivity::class.java, "cancelUploadOrDownload", "cancelUploadOrDownload(Lir/velvania/mresalat/ui/localdatabase/ChatPageSchema;)V", 0), (ChatPageSchema) -> Any? {
    override fun invoke(chatPage: ChatPageSchema) { cancelUploadCallback(chatPage) }
    fun cancelUploadCallback(chatPage: ChatPageSchema) { (receiver as GroupChatActivity).cancelUploadOrDownload(chatPage) }
}
