/*
 * Reloads enough repository rows to cover what the adapter already shows, keeps the first row per
 * message id, and sorts them with chatPageServerOrder. The result goes to GroupChatActivityJ1AA on
 * the main thread.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.chatPageServerOrder
import app.chat2.ChatRepository
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GroupChatActivityJ1A(
    private val activity: GroupChatActivity,
    private val messages: List<ChatPageSchema>?

) {

    suspend operator fun CoroutineScope.invoke() {

        // The animator stays null until GroupChatActivityJ1AA installs a new one after its list is
        // committed.
        activity.recyclerview.itemAnimator = null

        // request enough whole pages to cover what the adapter already shows
        val pageSize = 100
        // The constructor list must be non-null. For example, with 250 items shown, 250 / 100 + 1
        // = 3, giving a limit of 300; an empty constructor list always gives 100.
        val pageFactor = if (messages!!.size > 0) {
            (activity.adapter2.getCurrentList().size / pageSize) + 1
        } else {
            1
        }
        val desiredLimit = pageSize * pageFactor

        // This local shadows the constructor list, which is used only to choose the page factor
        // above.
        val messages = ChatRepository.getPagedMessagesDesc(
            activity.conversationId,
            activity.userId,
            false,
            -1,
            1,
            desiredLimit
        )
        val listResult: MutableList<ChatPageSchema> = mutableListOf()
        val messageIds = HashSet<String?>()

        for (message in messages) {
            if (messageIds.add(message.messageId)) {
                listResult.add(message)
            }
        }
        // Rows are deduplicated before sorting, so the sort order does not decide which duplicate
        // is kept.
        val finalMessageList = listResult.sortedWith(chatPageServerOrder)

        withContext(Dispatchers.Main) {

            GroupChatActivityJ1AA(activity, finalMessageList)()
        }


    }
}
