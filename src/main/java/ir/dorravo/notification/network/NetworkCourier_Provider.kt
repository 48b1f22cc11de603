/*
 * Lazily creates one NotificationGateway around the shared Moshi instance on the first get call
 * and returns that same gateway on each later call.
 */
package ir.dorravo.notification.network

import ir.dorravo.notification.connectivity.NotificationGateway
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.utils.common.di.Provider

internal object NetworkCourier_Provider : Provider<NotificationGateway> {

    private lateinit var instance: NotificationGateway

    override fun get(): NotificationGateway {
        if (!this::instance.isInitialized) {
            instance = NotificationGateway(MetrixMoshi_Provider.get())
        }
        return instance
    }
}
