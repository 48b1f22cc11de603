/*
 * Sends one contact to the server. On the main thread it then hands the response to
 * ContactUploadSuccess, or shows a network or generic error toast.
 */
package ir.velvania.mresalat

import api.service.MessengerApi
import ir.velvania.mresalat.ui.api.dataclass.subdataclass.NewContact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

suspend fun ContactUploadCoroutine(api: MessengerApi, token:String,newcontact: NewContact, activity: ConversationInfoActivity) {
    try {
        // Wrap the single contact in a list for the request
        val request = listOf(newcontact)

        // addContacts takes a list, so the single contact is sent as a one-element list.
        val response = api.addContacts(token,request)

        withContext(Dispatchers.Main) {
            ContactUploadSuccess(response,activity)
        }

    } catch (e: IOException) {
        // Switch to Main thread for Toast
        withContext(Dispatchers.Main) {
            // IOException is caught before Exception, so network failures get this toast and every
            // other exception gets the generic one.
            ContactNetworkErrorToast(activity)
        }
    } catch (e: Exception) {
        "Unexpected error: ${e.message}"
        withContext(Dispatchers.Main) {
            ContactUnexpectedErrorToast(activity)
        }
    }
}
