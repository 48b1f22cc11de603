/*
 * Updates a message's stored status through ChatRepository and, only if that returns true, has the
 * activity's adapter refresh that message by id. Being suspend, the refresh waits for the update.
 */
package ir.velvania.mresalat

import app.chat2.ChatRepository
import kotlinx.coroutines.CoroutineScope

internal class ReplyRefreshCoroutine(
    private val messageId: String,
    private val t: Int,
    private val status: Int,
    private val activity: AdminSupportChatActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ok = ChatRepository.updateMessageStatus(messageId, t, status)
        if (ok) {
            activity.adapter2.refreshMessage(messageId)
        }
    }
}
