package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.chat2.ChatRepository

suspend fun reloadStoredMessages(storageActivity: PersonalStorageChatActivity, currentMessages: List<*>) {
    // Turn off item animations before the list is reloaded
    storageActivity.recyclerview.itemAnimator = null

    // Pick a load target. Defaults to 100; when messages are already shown, round the adapter's count up to the next hundred.
    var messageCapacity = 100
    // When nothing is shown yet, the load uses the default of 100.
    if (currentMessages.size > 0) {
        // With 250 items shown, 250 / 100 = 2, plus one gives 300, so the reload never loads fewer
        // rows than the adapter holds.
        val multiplier = (storageActivity.adapter2.getCurrentList().size / 100) + 1
        messageCapacity = 100 * multiplier
    }

    // Keep the first message for each id, then reverse the order for the adapter
    val cursor = ChatRepository.getPagedMessagesDesc(storageActivity.conversationId, storageActivity.currentUserId, false, -1, 1, messageCapacity).toMutableList()
    val iterator = cursor.iterator()
    val dedupedById = mutableSetOf<String?>()
    val orderedMessages = ArrayList<ChatPageSchema>()
    while (iterator.hasNext()) {
        val message = iterator.next()
        // Set.add returns false for an id already seen, so later copies are dropped and only the
        // first one is kept.
        if (dedupedById.add(message.messageId)) {
            orderedMessages.add(message)
        }
    }
    // reversed() returns a new list, so the adapter never gets the mutable working list.
    val finalMessages = orderedMessages.reversed()

    // submitList runs on the main thread, and the loading above stays on the caller's dispatcher.
    withContext(Dispatchers.Main) {
        // Hand the prepared list to the adapter
        storageActivity.adapter2.submitList(finalMessages)
    }
}
