/*
 * Handles confirmation of a delete-for-me action over a batch of selected messages. Messages in
 * the WAIT state are deleted one at a time, and the rest are gathered and removed together. After
 * that the activity leaves selection mode.
 */
package ir.velvania.mresalat

import android.view.View
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import app.chat3.Audience

internal class DeleteForMeCallback(private val messagesToDelete: List<ChatPageSchema>, private val receiver: PersonalStorageChatActivity) : (Boolean) -> Unit {

    fun onConfirm(shouldWipe: Boolean) {
        try {
            val serverPurgeIds = ArrayList<String>()
            var processed = 0
            for (entry in messagesToDelete) {
                processed++
                if ("" + entry.messageState == "WAIT") {
                    // Messages still in the WAIT state are deleted one by one
                    receiver.confirmDeleteMessage("" + entry.messageId, "SIMPLEDELETE", entry, Audience.FOR_ME)
                } else {
                    serverPurgeIds.add("" + entry.messageId)
                }
                // The batch call and the screen reset run only inside the loop, so an empty list
                // deletes nothing and leaves selection mode on.
                if (processed == messagesToDelete.size) {
                    // After the last entry, delete the collected ids and leave selection mode
                    receiver.deleteSelectedMessages(Audience.FOR_ME, serverPurgeIds)
                    // If tracker is null, clearing the selection is skipped, but the counter,
                    // footers and headers still reset.
                    receiver.adapter2.tracker?.clearSelection()
                    receiver.selectedList.clear()
                    receiver.chatMessageManageNumber.setText("0")
                    receiver.messageManageFooter.setVisibility(View.GONE)
                    receiver.messageMainFooter.setVisibility(View.VISIBLE)
                    receiver.messageManageHeader.setVisibility(View.GONE)
                    receiver.messageMainHeader.setVisibility(View.VISIBLE)
                }
            }
        } catch (exception: Exception) {
            exception.toString()
        }
    }

    override fun invoke(p1: Boolean) = onConfirm(p1)
}
