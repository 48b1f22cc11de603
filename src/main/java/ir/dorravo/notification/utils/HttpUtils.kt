/*
 * Downloads a url over a blocking OkHttp call and returns the body as a stream; the shared client
 * is created on first use.
 */
package ir.dorravo.notification.utils

import ir.dorravo.api.HttpClientFactory
import okhttp3.Request
import java.io.IOException
import java.io.InputStream

/** Blocking downloads for notification images and sounds. */
class HttpUtils {
    private val client by lazy { HttpClientFactory.createHttpClient() }

    /** The body of a GET on [url]; the caller closes it. Fails on a non-2xx answer. */
    fun requestBlockingStream(url: String): InputStream {
        val response = client.newCall(Request.Builder().url(url).build()).execute()
        // A failed status closes the response before throwing, which releases its connection; the
        // message carries the status code, e.g. 404.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("Request to $url failed with ${response.code}")
        }
        return response.body?.byteStream() ?: throw IOException("Empty response from $url")
    }
}
