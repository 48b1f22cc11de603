/*
 * Wraps a GroupChatActivity as a one-argument function value, so that each ChatPageSchema item
 * passed to it reaches the activity's copyToClibordLink.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CopyLinkRef(
    private val activity: GroupChatActivity,
) : FunctionReferenceImpl(
    1,
    activity,
    ir.velvania.mresalat.GroupChatActivity::class.java,
    "copyToClibordLink",
    "copyToClibordLink(Lir/velvania/mresalat/ui/localdatabase/ChatPageSchema;)V",
    0
), Function1<ChatPageSchema, Unit> {
    /**
     * The name in the superclass arguments keeps the activity's own spelling, which must match the
     * method it refers to.
     */
    override fun invoke(p1: ChatPageSchema) {
        copyToClipboardLink(p1)
    }

    fun copyToClipboardLink(p1: ChatPageSchema) {
        activity.copyToClibordLink(p1)
    }
}
