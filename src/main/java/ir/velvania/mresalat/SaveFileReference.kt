/*
 * Exposes GroupChatActivity.saveFileInPhone as a one-argument callback bound to the given
 * activity.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * The target also takes an Integer parameter that invoke never supplies, so saveFileInPhone runs
 * with its default value.
 */
private class SaveFileReference(receiver: GroupChatActivity) : AdaptedFunctionReference(1, receiver, GroupChatActivity::class.java, "saveFileInPhone", "saveFileInPhone(Lir/velvania/mresalat/ui/localdatabase/ChatPageSchema;Ljava/lang/Integer;)V", 0), (ChatPageSchema) -> Any? {
    override fun invoke(chatPage: ChatPageSchema) { saveFileCallback(chatPage) }
    fun saveFileCallback(chatPage: ChatPageSchema) { (receiver as GroupChatActivity).saveFileInPhone(chatPage) }
}
