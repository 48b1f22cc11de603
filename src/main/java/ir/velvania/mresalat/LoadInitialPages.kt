package ir.velvania.mresalat

import androidx.recyclerview.widget.DefaultItemAnimator
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.chat2.ChatRepository

/**
 * Loads the first pages from the local store only (isOnline is false) and merges them into the
 * adapter without duplicates.
 */
suspend fun loadInitialPages(activity: PvChatActivity, pages: List<ChatPageSchema>) {
    activity.recyclerview.itemAnimator = null
    // Page count grows in steps of 100 with the adapter's current size
    var currentCount = 100

    if  (!pages.isEmpty()){
        // Rounds the adapter size up to the next multiple of 100, so 0 gives 100, 250 gives 300
        // and 300 gives 400.
        currentCount = (activity.adapter2.currentList.size/100 +1) *100
    }



   val newPages = ChatRepository.repository.getPagedMessagesDesc(
        search =activity.conversationId,
        userId =activity.userId ,
        searchFrom = false,
        searchPage =-1,
        page =  1,
        defaultPageSize =  currentCount
    ).toMutableList()

    // Keeps the first row for each messageId in the fetched list.
    val uniqueNewPages = newPages
        .distinctBy { it.messageId }

    val mergedList = uniqueNewPages.reversed()

    // ✅ Switch to main thread before submitting list
    withContext(Dispatchers.Main) {
        // Get current adapter list
        val currentList =  activity.adapter2.currentList

        // Filter out duplicates that are already in the adapter
        val filteredCopy = mergedList.filter { newPage ->
            currentList.none { it.messageId == newPage.messageId }
        }

        // Nothing is submitted when every fetched message is already shown, so the submit callback
        // never runs and loadPaging stays unchanged.
        if (filteredCopy.isEmpty()) {
            return@withContext // No new items to add
        }

        // Combine new items with existing ones
        val mergedCopy = filteredCopy.plus(currentList)

        // The first visible position and its top offset are read before the new list is submitted.
        val firstVisibleItemPosition = activity.layoutManager.findFirstVisibleItemPosition()
        val firstVisibleItemView = activity.layoutManager.findViewByPosition(firstVisibleItemPosition)
        val topOffset = firstVisibleItemView?.top

        // ✅ Submit the new list
         activity.adapter2.submitList(mergedCopy) {
            // Callback after list finishes updating

            // Reset animator to default for normal updates
            val newAnimator = DefaultItemAnimator().apply {
                // Add, remove and change animations last zero milliseconds; only moves are
                // animated.
                supportsChangeAnimations = false
                addDuration = 0
                removeDuration = 0
                changeDuration = 0
                moveDuration = 350
            }
            activity.recyclerview.itemAnimator = newAnimator
            // Cleared only after the list is committed, so no new page load starts during the
            // diff.
            activity.loadPaging = false
        }
    }
}
