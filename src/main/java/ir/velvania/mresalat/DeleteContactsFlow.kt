/*
 * Deletes a contact through the API, then shows the response, a network failure or any other
 * failure as a toast on the main thread.
 */
package ir.velvania.mresalat

import api.service.MessengerApi
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteContactsFlow(api: MessengerApi, token: String, contactId: String, activity: ConversationInfoActivity) {
    try {
        val response = api.deleteContacts(token, contactId)
        withContext(Dispatchers.Main) {
            showDeleteContactsResult(response, activity)
        }
    } catch (e: IOException) {
        // IOException is caught first so that network failures get their own message.
        withContext(Dispatchers.Main) { showDeleteContactsNetworkError(activity) }
    } catch (e: Exception) {
        "Unexpected error: ${e.message}"
        withContext(Dispatchers.Main) { showDeleteContactsUnexpectedError(activity) }
    }
}
