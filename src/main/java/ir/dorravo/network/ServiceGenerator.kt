/*
 * Builds a Retrofit client for a base URL and API interface, and returns an implementation of that
 * interface.
 */
package ir.dorravo.network

import ir.dorravo.api.HttpClientFactory.createHttpClient
import ir.dorravo.device.converter.ConverterFactory
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.cpuExecutor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/*
 * Service generator
 * Generates an instance of a Retrofit service for the passed api interface
 */
internal object ServiceGenerator {

    fun <T> createService(baseUrl: String, api: Class<T>, moshi: MetrixMoshi): T {
        // Each call builds a new Retrofit instance; converter factories are tried in the order
        // added, so ConverterFactory gets each type before the Moshi converter does.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ConverterFactory())
            .addConverterFactory(MoshiConverterFactory.create(moshi.moshi))
            .callbackExecutor(cpuExecutor())
            .client(createHttpClient())
            .build()
            .create(api)
    }

}
