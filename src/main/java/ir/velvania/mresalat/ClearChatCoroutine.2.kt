/*
 * Deletes a conversation on the server and, only when the server answers 200 and the local delete
 * reports success, empties the activity's message list, shows a confirmation popup and removes the
 * conversation locally. Any other status code or exception leaves the screen unchanged.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppUtils
import api.service.MessengerApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun clearChatCoroutine(
    messengerApi: MessengerApi,
    apiKey: String,
    userHash: String,
    activity: PvChatActivity
) {
    try {
        // The server token is the key and the user hash joined with no separator.
        val token = apiKey + userHash

        val value = messengerApi.deleteConversation(token, activity.conversationId)
        if (value != null){

            when (value.code()) {
                200 -> {
                    val success = ChatPageViewModel2().deleteConversation(activity.conversationId)

                    // The list, adapter and window are touched here, so this block switches to the
                    // main thread.
                    if (success) withContext(Dispatchers.Main)
                    {
                        activity.data2.clear()
                        activity.adapter2.submitList(null)
                        val decorView = activity.window.decorView

                        // Posting to the decor view runs the popup later on the window's message
                        // queue.
                        decorView.post {
                            AppUtils.showPopupMessage(activity, R.drawable.ic_popup, "اعلان", "پاکسازی انجام شد")
                        }
                        ChatPageViewModel2().removeConversation(activity.conversationId)
                    }
                }
                202 -> {
                }

                401 -> {

                }
                400 -> {

                }
                500 -> {
                }
            }
        }
    }
    catch (Ex:Exception){
        Ex.toString()
    }
}
