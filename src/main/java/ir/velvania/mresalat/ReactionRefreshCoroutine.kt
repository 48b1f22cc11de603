/*
 * Sends messageId, pos and count to ChatRepository.updateMessageStatus. The adapter is told via
 * reactionSaved only when that update reports success.
 */
package ir.velvania.mresalat

import app.chat2.ChatRepository

class ReactionRefreshCoroutine(
    val messageId: String,
    val pos: Int,
    val count: Int,
    val activity: PersonalStorageChatActivity
) {

    suspend fun invokeSuspend() {
        val repository = ChatRepository
        val ok = repository.updateMessageStatus(messageId, pos, count)
        if (ok) {
            val adapter = PersonalStorageChatActivity.getChatAdapter(activity)
            adapter.reactionSaved(messageId)
        }
    }
}
