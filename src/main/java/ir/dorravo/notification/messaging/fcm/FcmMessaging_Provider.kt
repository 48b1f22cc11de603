/*
 * Lazily creates a single DownstreamAdapters from the post office and Moshi providers and hands
 * back that same instance on every later get call.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.messaging.PostOffice_Provider
import ir.dorravo.notification.token.DownstreamAdapters
import ir.dorravo.utils.common.di.Provider

internal object FcmMessaging_Provider : Provider<DownstreamAdapters>{

    private lateinit var instance: DownstreamAdapters

    override fun get(): DownstreamAdapters {
        // The isInitialized check ensures that the dependency providers are first asked for their
        // objects only when this instance is built.
        if (!::instance.isInitialized) {
            instance =
                DownstreamAdapters(PostOffice_Provider.get(), MetrixMoshi_Provider.get())
        }

        return instance
    }
}
