/*
 * Clears a conversation on the server and then in local storage, reporting to the
 * GroupInformationActivity. run suspends and reads activity.conversationId for both steps. A
 * non-200 reply goes to showHttpError, and exceptions go to showNetworkError.
 */
package ir.velvania.mresalat

import android.widget.Toast
import api.service.ApiClient
import api.service.MessengerApi
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2

class ClearChat(token: String, activity: GroupInformationActivity) {
    private val token = token;
    private val activity = activity;

    suspend fun run() {
        try {

            val messageApi = ApiClient.getInstance().create(MessengerApi::class.java)
            var result = messageApi.deleteConversation(token, activity.conversationId)
            try {
                if (result.code() == 200) {
                    val viewModel2 = ChatPageViewModel2()
                    // Local deletion is attempted only after the server accepts.
                    // conversationCleared is set and the toast shown only when the local call
                    // returns true; a false result leaves the activity unchanged and silent.
                    if (viewModel2.deleteConversation(activity.conversationId)) {
                        activity.conversationCleared = true
                        Toast.makeText(activity, "پاک\u200cسازی انجام شد", Toast.LENGTH_LONG).show()
                    }
                } else {
                    activity.showHttpError(result.code());
                    return;
                }
            } catch (ex: java.lang.Exception) {
                activity.showNetworkError()
            }
        } catch (ex: java.lang.Exception) {
            activity.showNetworkError()
        }
    }
}
