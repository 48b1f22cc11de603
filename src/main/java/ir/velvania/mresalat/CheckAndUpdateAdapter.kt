/*
 * Suspending step that updates one message's status through the repository over the start and end
 * values, and removes that message from the list adapter only on a true result.
 */
package ir.velvania.mresalat

import app.chat2.ChatRepository

class CheckAndUpdateAdapter(
    private val messageId: String,
    private val start: Int,
    private val end: Int,
    private val activity: PvChatActivity
) {

    suspend fun runSuspend() {

        val isDeleted = ChatRepository.updateMessageStatus(
            messageId,
            start, end
        )
        if (isDeleted) {
            activity.adapter2.removeMessageById(messageId)
        }
    }
}
