/*
 * Packages a GroupChatActivity as a two-argument callback that forwards to its scrollToReply,
 * keeping the receiver and reflection metadata the same way.
 */
package ir.velvania.mresalat

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to GroupChatActivity.scrollToReply(Int, String).
internal class ScrollToReplyRef(receiver: Any?) : FunctionReferenceImpl(
    2, receiver, GroupChatActivity::class.java, "scrollToReply",
    "scrollToReply(ILjava/lang/String;)V", 0
), Function2<kotlin.Int, kotlin.String, Any?> {
    /**
     * Passes both arguments through unchanged and in order.
     */
    override fun invoke(p1: kotlin.Int, p2: kotlin.String) {
        ((this).receiver as GroupChatActivity).scrollToReply(p1,p2)
    }


}
