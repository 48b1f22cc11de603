/*
 * Prepends loaded messages whose ids are not already in the adapter. Once the adapter commits the
 * new list, it installs an animator with instant add, remove and change and 350 ms moves, and
 * clears the paging flag. It touches views, so it must run on the main thread.
 */
package ir.velvania.mresalat

import androidx.recyclerview.widget.DefaultItemAnimator
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlinx.coroutines.CoroutineScope

internal class GroupChatActivityJ1AA(
    private val activity: GroupChatActivity,
    private val messages: List<ChatPageSchema>

) {

    operator fun invoke() {

        fun configureAnimator(activity: GroupChatActivity) {
            val animator = DefaultItemAnimator().apply {
                supportsChangeAnimations = false
                addDuration = 0
                removeDuration = 0
                changeDuration = 0
                moveDuration = 350
            }
            activity.recyclerview.itemAnimator = animator
            activity.loadPaging = false
        }

        val currentList = activity.adapter2.getCurrentList()

        // Each new message is checked against the whole current list. For example, new ids [a, b]
        // against shown [b, c] leave only a.
        val newUniqueMessages = messages.filterNot { newMsg ->
            currentList.any { it.messageId == newMsg.messageId }
        }

        // When nothing is new, neither the animator nor loadPaging is changed.
        if (newUniqueMessages.isEmpty()) return

        val updatedList = newUniqueMessages + currentList

        val layoutManager = activity.layoutManager
        val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleView = layoutManager.findViewByPosition(firstVisiblePos)
        val firstVisibleTopBefore = firstVisibleView?.top

        // configureAnimator runs in the commit callback, so the new animator is set only after the
        // list diff has been applied.
        activity.adapter2.submitList(updatedList) {

            configureAnimator(activity)
        }
    }
}
