/*
 * Supplies a single NotificationTracker, built on the first get() call from the courier that
 * MessageCourier_Provider returns and reused by each later call.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.internal.messaging.message.MessageCourier_Provider
import ir.dorravo.notification.downstream.NotificationTracker
import ir.dorravo.utils.common.di.Provider

internal object MessageSender_Provider : Provider<NotificationTracker> {
    private lateinit var instance: NotificationTracker

    override fun get(): NotificationTracker {
        if (!(this::instance.isInitialized)) {
            instance = NotificationTracker(MessageCourier_Provider.get())
        }
        return instance
    }
}
