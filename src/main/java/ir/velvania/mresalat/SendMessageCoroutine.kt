/*
 * Suspend block that sends a request built from prefix and suffix, together with the activity's
 * target id. On a 200 or 409 reply it marks the conversation updated and switches the activity to
 * normal mode. It then reloads the first 100 messages and refreshes the chat state.
 */
package ir.velvania.mresalat

import api.ApiService
import app.chat2.ChatStore
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import kotlinx.coroutines.CoroutineScope

class SendMessageCoroutine(
    private val repository: ApiService,
    private val prefix: String,
    private val suffix: String,
    private val activity: GroupChatActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        try {
            val response = repository.sendRequest("$prefix$suffix", activity.targetId)

            if (response != null) {
                when (response.code()) {
                    // 409 takes the same path as 200.
                    200, 409 -> {
                        ChatPageViewModel2().updateConversation(activity.conversationId)
                        ChatStore.postConversationUpdate(activity.conversationId)
                        activity.openType = "normal"
                        // A member may write, as the splash's show-chat link sets it; a channel stays read-only.
                        activity.canSendMessage = activity.targetType != "CHANNEL"
                        activity.loadMessages(
                            activity.conversationId, 0, 100
                        )
                        activity.refreshChatState()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends the block, and the activity is left unchanged.
            e.toString()
        }
    }
}
