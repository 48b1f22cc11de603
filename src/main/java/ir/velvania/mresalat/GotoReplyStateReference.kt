/*
 * Exposes GroupChatActivity.gotoReplyState as a one-argument (ChatPageSchema) -> Any? callback
 * bound to the given activity.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * The target signature also takes two Boolean parameters, but invoke supplies only the chat page,
 * so those parameters take their default values.
 */
internal class GotoReplyStateReference(receiver: GroupChatActivity) : AdaptedFunctionReference(1, receiver, GroupChatActivity::class.java, "gotoReplyState", "gotoReplyState(Lir/velvania/mresalat/ui/localdatabase/ChatPageSchema;Ljava/lang/Boolean;Ljava/lang/Boolean;)V", 0), (ChatPageSchema) -> Any? {
    override fun invoke(chatPage: ChatPageSchema) { gotoReplyStateCallback(chatPage) }
    fun gotoReplyStateCallback(chatPage: ChatPageSchema) { (receiver as GroupChatActivity).gotoReplyState(chatPage) }
}
