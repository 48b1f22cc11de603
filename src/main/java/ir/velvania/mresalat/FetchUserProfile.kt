/*
 * Fetches a user's conversation info, then hands the response, a network failure or any other
 * exception to the matching handler on the main thread.
 */
package ir.velvania.mresalat

import api.service.MessengerApi
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchUserProfile(api: MessengerApi, token: String, userId: String, activity: ConversationInfoActivity) {
    try {
        val response = api.getUserConversationInfo(token, userId)
        withContext(Dispatchers.Main) {
            UserProfileLoaded(response, activity)
        }
    } catch (e: IOException) {
        // This catch comes before the general one, which would otherwise take IOException too.
        withContext(Dispatchers.Main) { ProfileNetworkErrorToast(activity) }
    } catch (e: Exception) {
        "Unexpected error: ${e.message}"
        withContext(Dispatchers.Main) { ProfileUnexpectedErrorToast(activity) }
    }
}
