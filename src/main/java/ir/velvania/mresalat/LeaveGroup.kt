/*
 * Leaves a group by calling deleteGroup on the server and then removing the group locally. On
 * success it calls onGroupDeleted; failures go to the same HTTP and network error handlers as the
 * other actions.
 */
package ir.velvania.mresalat

import api.service.ApiClient
import api.service.MessengerApi
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2

class LeaveGroup(token: String,activity: GroupInformationActivity) {
    private val token = token;
    private val activity = activity;
    suspend fun run(){
        try {
            val messageApi = ApiClient.getInstance().create(MessengerApi::class.java)
            var result = messageApi.deleteGroup(token,activity.groupId)
            try {
                if (result.code() == 200) {
                    val viewModel2 = ChatPageViewModel2()
                    // The server request is keyed by activity.groupId, while this local removal is
                    // keyed by activity.conversationId. onGroupDeleted runs only if the local call
                    // returns true.
                    if (viewModel2.deleteGroup(activity.conversationId)) {
                        activity.onGroupDeleted()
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
