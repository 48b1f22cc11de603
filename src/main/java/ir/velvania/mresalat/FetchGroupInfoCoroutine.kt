/*
 * Leaves a group on the server, and when the server answers 200 it deletes the group locally and
 * tells GroupInformationActivity it has left. Other HTTP codes go to showHttpError, and any
 * exception goes to showNetworkError.
 */
package ir.velvania.mresalat

import api.service.ApiClient
import api.service.MessengerApi
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2

private class FetchGroupInfoCoroutine(
    private val token: String,
    private val activity: GroupInformationActivity
) {
    suspend fun invokeWithScope() {
        try {
            val messengerApi = ApiClient.getInstance().create(MessengerApi::class.java)
            val leaveGroup = messengerApi.leaveGroup(token, activity.groupId)
            if (leaveGroup.code() == 200) {
                val local = ChatPageViewModel2()
                val deleteGroup = local.deleteGroup(activity.groupId)
                // onGroupLeft runs only when the local delete returns true; a false result ends
                // with no callback and no error shown.
                if (deleteGroup) {
                    activity.onGroupLeft()

                }
            } else {
                activity.showHttpError(leaveGroup.code())
            }
        }catch (e: Exception) {
            activity.showNetworkError()

        }
    }
}
