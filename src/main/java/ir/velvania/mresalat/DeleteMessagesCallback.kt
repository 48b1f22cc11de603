/*
 * Deletes the selected chat messages for the current user only. Messages in the WAIT state each go
 * to the activity's simple delete, and the rest are gathered by id for one bulk delete, after
 * which the selection is cleared.
 */
package ir.velvania.mresalat

import app.chat3.Audience
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class DeleteMessagesCallback(
    private val messages: List<ChatPageSchema>,
    private val activity: AdminSupportChatActivity
) : (Boolean) -> Unit {
    override fun invoke(isGaranted: Boolean) {

        try {
            messages.toString()
            messages.toString()
            var count = 0
            val workKeyArray = arrayListOf<String>()
            messages.forEach { chat ->
                messages.size.toString()
                count++
                if (chat.messageState.toString() == "WAIT") {
                    activity.handleDelete(
                        chat.messageId.toString(),
                        "SIMPLEDELETE",
                        chat,
                        Audience.FOR_ME
                    )
                } else {
                    workKeyArray.add(chat.messageId.toString())
                }
                messages.size.toString()
                count.toString()
                // This is true only on the last element, so the bulk delete and the clear run
                // once; an empty list skips both.
                if (count == messages.size) {
                    isGaranted.toString()

                    activity.deleteMessages(Audience.FOR_ME, workKeyArray)

                    activity.clearSelectedItems(activity.selectedList)
                }
            }
        } catch (e: Exception) {
            e.toString()

        }

    }

}
