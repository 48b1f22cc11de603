/*
 * Fires one authenticated POST per call on a new IO coroutine scope and returns before the request
 * runs, so the caller never learns whether it succeeded. sendReaction only forwards to send.
 */
package reaction

import android.content.Context
import api.service.ApiClient
import api.service.MessengerApi
import app.chat3.TokenKeys
import ir.velvania.mresalat.ui.api.postgetmodel.CallsReactionPostModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sends one call reaction (ANSWERED, REJECTED, CANCELED, ENDED, ...) to the server, which passes
 * it to the other party over the socket. A blank token (the notification's reject action has none
 * at hand) is read from the stored access token. Failures are dropped: a reaction is sent once.
 */
class CallReactionSender {

    fun send(model: CallsReactionPostModel, context: Context, token: String) {
        val accessToken = token.ifBlank { AppPreferences.get<String>(TokenKeys.accessToken) }
        val api = ApiClient.instance.create(MessengerApi::class.java)
        // Nothing here cancels this scope, so the request can finish after the calling screen is
        // gone.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The header is "Bearer " followed by the token. A stored token "abc" gives
                // "Bearer abc".
                api.sendCallReaction("Bearer $accessToken", model)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    fun sendReaction(model: CallsReactionPostModel, context: Context, token: String) = send(model, context, token)
}
