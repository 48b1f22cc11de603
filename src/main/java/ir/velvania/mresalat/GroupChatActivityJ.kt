/*
 * Adapts GroupChatActivity.saveFileInPhone into a (ChatPageSchema) -> Unit function value whose
 * invoke forwards the selected message unchanged.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

internal class GroupChatActivityJ(private val receiver: GroupChatActivity) :
    Function1<ChatPageSchema, Unit> {
    public fun saveSchemaInPhone(p0: ChatPageSchema) {
        receiver.saveFileInPhone(p0)
    }

    override fun invoke(selectedMessage: ChatPageSchema) {
        saveSchemaInPhone(selectedMessage)
    }
}
