/*
 * Packages a GroupChatActivity as a three-argument callback that forwards to its audioAction;
 * FunctionReferenceImpl keeps the receiver plus the method name, signature and arity for
 * reflection.
 */
package ir.velvania.mresalat

import app.chat3.PlayerAction
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to GroupChatActivity.audioAction(ChatPageSchema, Int, PlayerAction).
internal class AudioActionRef2(receiver: Any?) : FunctionReferenceImpl(
    3, receiver, GroupChatActivity::class.java, "audioAction",
    "audioAction(Lir/velvania/mresalat/ui/localdatabase/ChatPageSchema;ILir/velvania/mresalat/ui/constants/AudioPlayerClickType;)V", 0
), Function3<ChatPageSchema, kotlin.Int, PlayerAction, Any?> {
    /**
     * The cast throws ClassCastException unless the receiver is a GroupChatActivity.
     */
    override fun invoke(p1: ChatPageSchema, p2: kotlin.Int, p3: PlayerAction) {
        ((this)
            .receiver as GroupChatActivity).audioAction(p1,p2,p3)
    }

}
