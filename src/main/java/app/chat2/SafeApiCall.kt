/*
 * Any Exception from the call becomes null, while a response with an error status is returned
 * unchanged.
 */
package app.chat2

import retrofit2.Response

/**
 * Runs one server call for ChatRepository3; a call that throws (no network, timeout, bad body)
 * gives null instead of the response.
 */
object SafeApiCall {
    suspend fun <T> safeApiCall(call: suspend () -> Response<T>): Response<T>? =
        try {
            call()
        } catch (e: Exception) {
            null
        }
}
