/*
 * Asks the server to delete the activity's conversation and, on HTTP 200, clears it locally and
 * tells the rest of the app. The local steps run only when mainModel.clearConversation returns
 * true. In that case the screen is marked restricted, ChatStore is told the conversation changed,
 * a toast is shown and a "ClEAR_CHAT" event is posted through MessageSchemas. The toast is shown
 * without switching dispatcher, so this must be called from a context where toasts may be shown,
 * such as the main thread.
 */
package ir.velvania.mresalat

import android.widget.Toast
import api.service.MessengerApi
import app.chat2.ChatStore
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas

suspend fun ClearChatCoroutine(api: MessengerApi, token:String, activity: ConversationInfoActivity){
    try {
        val response = api.deleteConversation(token,conversationId = activity.conversationId)
        if (response != null) {
            val codeStatus: Int = response.code()

            when (codeStatus) {
                200 -> {
                    if (activity.mainModel.clearConversation(activity.conversationId)) {
                        activity.isRestricted = true
                        ChatStore.postConversationUpdate(activity.conversationId) // the open chat re-reads (it is stopped under this screen)
                        Toast.makeText(
                            activity,  // یا getActivity() در صورت استفاده در Fragment
                            "پاک‌سازی گفتگو انجام شد",
                            Toast.LENGTH_LONG
                        ).show()
                        // The event carries only the conversation id and the type; the id fields
                        // are "0" or blank and the file data is empty.
                        val liveDataEvent = ChatPageLiveDataModel(
                            "0", activity.conversationId, "ClEAR_CHAT", 0, "", "", "not", FileData("", "", "", "", "")
                        )
                        MessageSchemas.postEvent(liveDataEvent)
                    }
                }
                in 202..500 -> "Error Code: ${response.code()}"
            }
        }
    }
    catch (error: Exception) {
        val message = "${error.toString()}"
    }
}
