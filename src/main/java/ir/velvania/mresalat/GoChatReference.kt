/*
 * Wraps GroupChatActivity.gochat as a two-argument function value bound to the given activity,
 * passing the chat page and the string through unchanged as a (ChatPageSchema, String) callback.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlin.jvm.internal.FunctionReference

private class GoChatReference(receiver: GroupChatActivity) : FunctionReference(2, receiver, GroupChatActivity::class.java, "gochat", "gochat(Lir/velvania/mresalat/ui/localdatabase/ChatPageSchema;Ljava/lang/String;)V", 0), (ChatPageSchema, String) -> Any? {
    override fun invoke(chatPage: ChatPageSchema, text: String) { goChatCallback(chatPage, text) }
    fun goChatCallback(chatPage: ChatPageSchema, text: String) { (receiver as GroupChatActivity).gochat(chatPage, text) }
}
