/*
 * Reports a seen post to the server. Each call reads the access token from preferences and sends
 * it with a Bearer prefix. It builds a fresh API client and sends the request in a new
 * main-dispatcher coroutine. The reply code is matched, but no branch takes any action.
 */
package api.service

import android.content.Context
import app.chat3.TokenKeys
import ir.velvania.mresalat.ui.api.postgetmodel.SeenPostModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SeenPostSender {
    fun send(seenPostModel: SeenPostModel, context: Context) {

        // Read on every call, so a token stored since the last call is used.
        val accessToken: String = AppPreferences.getValueFromPreference(
            key = TokenKeys.accessToken
        )

        try {
            val api = ApiClient
                .getInstance().create(MessengerApi::class.java)

            CoroutineScope(Dispatchers.Main).launch {
                try {
                    /////send post/////////////
                    val response = api.markSeenPersonal(
                        validatedToken = "Bearer $accessToken",
                        dataModel = seenPostModel
                    )

                    // A null response skips the code match.
                    if (response != null) {

                        // Codes not listed, such as 403, match no branch.
                        when (response.code()) {
                            200 -> {
                            }


                            202 -> {
                            }

                            500 -> {
                            }

                            400 -> {
                            }
                            401 -> {
                            }
                        }

                    }

                } catch (e: Exception) {
                    // Exceptions from the request are caught, and their text is kept only in this
                    // local.
                    val m1 = "" + e.toString()
                }
            }
        } catch (e: Exception) {
            val m2 = "" + e.toString()
        }
    }
}
