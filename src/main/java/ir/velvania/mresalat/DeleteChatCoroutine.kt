package ir.velvania.mresalat

import api.service.MessengerApi

/**
 * The info screen's chat-delete request: deletes the conversation on the server (delete-chat),
 * then its local copy; the screen is marked restricted only when both succeed.
 */
suspend fun deleteChatCoroutine(api: MessengerApi, token: String, activity: ConversationInfoActivity, conversationId: String) {
    try {
        val response = api.deleteChat(token, conversationId)
        if (response.code() == 200 && activity.mainModel.deleteConversation(conversationId)) {
            activity.isRestricted = true
        }
    } catch (error: Exception) {
        error.toString()
    }
}
