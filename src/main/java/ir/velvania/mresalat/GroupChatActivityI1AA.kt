/*
 * Sorts the first-page rows with chatPageServerOrder into a new list and hands that list to the
 * activity's adapter.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.chatPageServerOrder
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

/**
 * Shows the first page read by GroupChatActivityI1A: the rows come newest first and are shown
 * oldest first, then the list scrolls to the newest row.
 */
internal class GroupChatActivityI1AA(
    private val activity: GroupChatActivity,
    private val messages: List<ChatPageSchema>
) {

    operator fun invoke() {
        activity.adapter2.submitList(messages.sortedWith(chatPageServerOrder)) {
            // Runs in the commit callback, once the sorted rows are in the list, so the scroll has
            // rows to reach.
            activity.scrollToEndIfNeeded()
        }
    }
}
