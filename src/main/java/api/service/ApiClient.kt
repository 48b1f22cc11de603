/*
 * Keeps two cached Retrofit instances that differ only in their OkHttp client's read timeout, 30
 * seconds against 60. Each getter is synchronized: it checks the cached instance's base URL
 * against the current ApiConfig.BASE_URL and builds a new instance on a mismatch. An instance a
 * caller holds on to therefore keeps the old server.
 */
package api.service

import app.chat3.ApiConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit clients for MessengerApi, built against ApiConfig.BASE_URL with the Gson converter the
 * app's models are annotated for. No auth header is added here: every call passes its own.
 * A client is rebuilt when the server setting has changed since it was made.
 */
object ApiClient {

    private var built: Retrofit? = null
    private var built2: Retrofit? = null

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /** Explore pages carry many posts and media entries, so this client waits longer. */
    private val httpClient2: OkHttpClient by lazy {
        // newBuilder keeps the first client's connection pool and dispatcher, so both clients
        // share connections and differ only in the read timeout.
        httpClient.newBuilder()
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    private fun build(client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(ApiConfig.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * The JVM name keeps this getter from clashing with the explicit getInstance() below, which
     * gives Java callers a static ApiClient.getInstance().
     */
    @get:JvmName("instanceValue")
    val instance: Retrofit
        @Synchronized get() {
            val current = built
            if (current != null && current.baseUrl().toString() == ApiConfig.BASE_URL) return current
            return build(httpClient).also { built = it }
        }

    val instance2: Retrofit
        @Synchronized get() {
            val current = built2
            if (current != null && current.baseUrl().toString() == ApiConfig.BASE_URL) return current
            return build(httpClient2).also { built2 = it }
        }

    @JvmStatic
    fun getInstance(): Retrofit = instance
}
