/*
 * Wraps a GroupChatActivity as a one-argument function value, so that each ChatPageSchema item
 * passed to it is forwarded to that activity's cancelUploadOrDownload.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The superclass arguments give the arity (1), the bound receiver, the owning class, the target
 * name and its JVM signature; they describe the reference, and invoke performs the call.
 */
internal class CancelUploadRef(
    private val activity: GroupChatActivity,
) : FunctionReferenceImpl(
    1,
    activity,
    ir.velvania.mresalat.GroupChatActivity::class.java,
    "cancelUploadOrDownload",
    "cancelUploadOrDownload(Lir/velvania/mresalat/ui/localdatabase/ChatPageSchema;)V",
    0
), Function1<ChatPageSchema, Any?> {
    override fun invoke(p1: ChatPageSchema) {
        cancelUploadOrDownload2(p1)
    }

    fun cancelUploadOrDownload2(p1: ChatPageSchema) {
        activity.cancelUploadOrDownload(p1)
    }
}
