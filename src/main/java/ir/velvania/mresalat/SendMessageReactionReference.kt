/*
 * Wraps GroupChatActivity.sendMessageReaction as a two-argument function value bound to the given
 * activity, passing the chat page and the emoji string through unchanged when the callback is
 * invoked.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlin.jvm.internal.FunctionReference

private class SendMessageReactionReference(receiver: GroupChatActivity) : FunctionReference(2, receiver, GroupChatActivity::class.java, "sendMessageReaction", "sendMessageReaction(Lir/velvania/mresalat/ui/localdatabase/ChatPageSchema;Ljava/lang/String;)V", 0), (ChatPageSchema, String) -> Any? {
    override fun invoke(chatPage: ChatPageSchema, emoji: String) { sendReactionCallback(chatPage, emoji) }
    fun sendReactionCallback(chatPage: ChatPageSchema, emoji: String) { (receiver as GroupChatActivity).sendMessageReaction(chatPage, emoji) }
}
