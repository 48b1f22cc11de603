/*
 * Suspends on the server's delete-chat call for one conversation and acts only on an HTTP 200
 * reply, handing ChatStore.upsertEmpty a block that shows the toast and closes the activity. Any
 * other reply code, or an exception that is caught here, leaves the screen open.
 */
package ir.velvania.mresalat

import android.widget.Toast
import api.service.MessengerApi
import app.chat2.ChatStore

/**
 * The info screen's chat-delete request: deletes the conversation on the server (delete-chat),
 * then, as the list row's delete does, its stored messages and the row's last message; the screen
 * says so and closes.
 */
suspend fun deleteChatCoroutine(api: MessengerApi, token: String, activity: ConversationInfoActivity, conversationId: String) {
    try {
        val response = api.deleteChat(token, conversationId)
        if (response.code() == 200) ChatStore.upsertEmpty(conversationId) {
            Toast.makeText(activity, "گفتگو حذف شد", Toast.LENGTH_SHORT).show()
            activity.finish()
        }
    } catch (error: Exception) {
        error.toString()
    }
}
