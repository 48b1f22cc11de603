/*
 * Asks the server to delete the activity's current conversation. Only when the reply is HTTP 200
 * and the local deletion also succeeds does it empty the shown list and show a notice.
 */
package ir.velvania.mresalat

import api.service.MessengerApi
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppUtils

suspend fun clearStoredConversation(apiClient: MessengerApi, authToken: String, userId: String, storageActivity: PersonalStorageChatActivity) {
    try {
        // The token is the auth token and the user id joined with no separator.
        val conversationToken = authToken + userId
        val deleteResponse = apiClient.deleteConversation(conversationToken, storageActivity.conversationId)
        if (deleteResponse != null) {
            when (deleteResponse.code()) {
                200 -> {
                    if (ChatPageViewModel2().deleteConversation(storageActivity.conversationId)) {
                        storageActivity.data2.clear()
                        storageActivity.adapter2.submitList(null)
                        // Posting through the decor view queues the popup on the UI thread's
                        // message queue.
                        storageActivity.window.decorView.post {
                            AppUtils.showPopupMessage(
                                storageActivity,
                                R.drawable.ic_notification,
                                "اعلان",
                                "پاکسازی انجام شد"
                            )
                        }
                        ChatPageViewModel2().removeConversation(storageActivity.conversationId)
                    }
                }
                // Any other status, a null response or a thrown exception leaves local data and
                // the screen untouched.
                202, 500, 400, 401 -> {}
                else -> {}
            }
        }
    } catch (exception: Exception) {
        exception.toString()
    }
}
