package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.chatPageServerOrder
import androidx.recyclerview.widget.DefaultItemAnimator
import app.chat2.ChatRepository
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads a larger page from the cache and merges in only the messages the adapter does not yet show.
 */
suspend fun loadOlderMessagesCoroutine(
    activity: AdminSupportChatActivity,
    currentList: MutableList<ChatPageSchema>
) {

    // DISABLE animations GLOBALLY during paging
    activity.recyclerview.itemAnimator = null

    // LOAD FRESH DATA FROM DATABASE
    var newLimit = 100
    if (currentList.isNotEmpty()) {
        val currentCount = activity.adapter2.currentList.size
        // Rounds the adapter size up to the next hundred: 250 items give page 3, so a limit of
        // 300; exactly 200 also gives 300. An empty list keeps 100.
        val page=(currentCount / 100) + 1
        newLimit = page * 100
    }
    val pagedMessages = ChatRepository.repository.getPagedMessagesDesc(
        activity.conversationId, activity.userId, false,
        -1, 1, newLimit
    ).toMutableList()
    val workList = pagedMessages.distinctBy { it.messageId }

    // UPDATE ADAPTER on the main thread
    withContext(Dispatchers.Main) {
        val currentList = activity.adapter2.currentList
        // Uses a hash set so each membership check in the filter is constant time.
        val existingIds = currentList.map { msg -> msg.messageId }.toHashSet()
        val newestToAdd = workList.filter { msg -> !existingIds.contains(msg.messageId) }
        // With nothing new, no list is submitted.
        if (newestToAdd.isEmpty()) {
            activity.recyclerview.itemAnimator = DefaultItemAnimator().apply {
                supportsChangeAnimations = false
                addDuration = 0L
                removeDuration = 0L
                changeDuration = 0L
                moveDuration = 350L
            }
            activity.loadPaging = false
            return@withContext
        }

        // Older messages are merged with the ones already shown, by time and of one second by message id.
        val finalList = (newestToAdd + currentList).sortedWith(chatPageServerOrder)


        // Save first visible position/info BEFORE changing the list

        val layoutManager = activity.layoutManager

        val firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleView = layoutManager.findViewByPosition(firstVisibleIndex)
        val offsetTop = firstVisibleView?.top ?: 0


        // UPDATE LIST
        activity.adapter2.submitList(finalList) {
            // Restore item animations once the new list is committed

            val anim =

                DefaultItemAnimator().apply {
                    // Only moves animate, for 350 ms; adds, removes and changes apply instantly.
                    supportsChangeAnimations = false
                    addDuration = 0L
                    removeDuration = 0L
                    changeDuration = 0L
                    moveDuration = 350L
                }
            activity.recyclerview.itemAnimator = anim
            // loadPaging is reset only once the new list is committed.
            activity.loadPaging =false
        }
    }
}
