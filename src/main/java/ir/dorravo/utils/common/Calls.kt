/*
 * Bridges Retrofit's enqueue to two lambdas, with a form Java can call and an exception that
 * carries the HTTP status.
 */
@file:JvmName("CallsKt")

package ir.dorravo.utils.common

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Enqueues the call; a successful response with a body goes to [onSuccess], anything else (an
 * error status, an empty body, a network failure) goes to [onFailure].
 */
fun <T> Call<T>.callBy(onSuccess: (T) -> Unit, onFailure: (Throwable) -> Unit) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            // A 2xx answer with no body also fails, e.g. a 204 reaches onFailure as an
            // HttpException with code 204.
            if (response.isSuccessful && body != null) {
                onSuccess(body)
            } else {
                onFailure(HttpException(response.code(), response.message()))
            }
        }

        // Network and conversion errors reach onFailure unchanged.
        override fun onFailure(call: Call<T>, t: Throwable) = onFailure(t)
    })
}

@JvmName("callByCall")
fun <T> callBy(call: Call<T>, success: (T) -> Unit, error: (Throwable) -> Unit) =
    call.callBy(success, error)

/**
 * The message reads like HTTP 404 Not Found.
 */
class HttpException(val code: Int, message: String?) : Exception("HTTP $code $message")
