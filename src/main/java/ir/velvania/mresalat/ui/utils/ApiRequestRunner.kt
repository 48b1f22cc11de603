/*
 * Runs follow-related calls on MessengerApi in a coroutine and reports each outcome through a
 * plain callback. Both public methods wrap one suspend call together with a success adapter and an
 * error adapter, then hand all three to launchRequest. launchRequest checks isSuccessful and turns
 * failed HTTP codes and thrown exceptions into message strings. The token is read from
 * tokenProvider when the request runs, not when the runner is built.
 */
package ir.velvania.mresalat.ui.utils

import api.service.MessengerApi
import app.chat3.ApiConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.Response

class ApiRequestRunner(private val apiService: MessengerApi, private val tokenProvider: () -> String) {

    /**
     * Created on the first request and reused after that; ScopeProvider's scopes run on the main
     * dispatcher, so every callback is invoked there.
     */
    private val scope: CoroutineScope by lazy(ScopeProvider)

    fun fetchRequest(requestId: String, callback: (Boolean) -> Unit) {
        launchRequest(
            request = { apiService.cancelFollowRequest(tokenProvider(), requestId) },
            onSuccess = NotifyTrueCallback(callback),
            onError = NotifyFalseCallback(callback)
        )
    }

    fun toggleFollow(type: ApiConfig.FollowStatus, id: String, callback: (Boolean, String) -> Unit) {
        launchRequest(
            request = { apiService.toggleFollow(tokenProvider(), id, type.toString()) },
            onSuccess = ToggleFollowResponseCallback(callback),
            onError = ToggleFollowErrorCallback(callback)
        )
    }

    private fun launchRequest(
        request: suspend () -> Response<*>,
        onSuccess: (Any?) -> Unit,
        onError: (String) -> Unit
    ) {
        scope.launch {
            try {
                // tokenProvider is called here, inside the coroutine, so each request uses the
                // token current at that moment.
                val response = request()
                if (response.isSuccessful) {
                    onSuccess(response.body())
                } else {
                    val msg = describeHttpError(response.code())
                    onError(msg)
                }
            } catch (e: Exception) {
                // Every thrown exception, whatever its cause, produces this same message.
                onError("Unexpected error")
            }
        }
    }

    /**
     * For example, 404 gives "Not Found (404)" and 418 gives "Unexpected error: 418".
     */
    private fun describeHttpError(code: Int): String = when (code) {
        400 -> "Bad Request (400)"
        401 -> "Unauthorized (401)"
        403 -> "Forbidden (403)"
        404 -> "Not Found (404)"
        405 -> "Method Not Allowed (405)"
        500 -> "Internal Server Error (500)"
        else -> "Unexpected error: $code"
    }
}
