/*
 * Binds GroupChatActivity.storeInPersonalStorage to one activity as a (ChatPageSchema) -> Any?
 * value; invoke routes the chat page through storePersonalStorageCallback to that activity's
 * method.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlin.jvm.internal.FunctionReference

private class PersonalStorageReference(
    receiver: GroupChatActivity
) : FunctionReference(1, receiver, GroupChatActivity::class.java, "storeInPersonalStorage", "storeInPersonalStorage(Lir/velvania/mresalat/ui/localdatabase/ChatPageSchema;)V", 0), (ChatPageSchema) -> Any? {
    override fun invoke(chatPage: ChatPageSchema) { storePersonalStorageCallback(chatPage) }
    fun storePersonalStorageCallback(chatPage: ChatPageSchema) { (receiver as GroupChatActivity).storeInPersonalStorage(chatPage) }
}
