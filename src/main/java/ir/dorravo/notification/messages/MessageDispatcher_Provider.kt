/*
 * Supplies one shared NotificationComponents through the Provider interface, built on first
 * request from what six other providers return and reused afterwards.
 */
package ir.dorravo.notification.messages

import ir.dorravo.notification.inapp.InAppMessageControllerFactory_Provider
import ir.dorravo.notification.internal.NotificationConfig_Provider
import ir.dorravo.notification.messagehandlers.NotificationComponents
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.notification.messaging.PostOffice_Provider
import ir.dorravo.notification.push.NotificationController_Provider
import ir.dorravo.notification.push.NotificationStatusReporter_Provider
import ir.dorravo.utils.common.di.Provider

internal object MessageDispatcher_Provider : Provider<NotificationComponents> {
    private lateinit var instance: NotificationComponents
    override fun get(): NotificationComponents {
        // The isInitialized check means the nested get() calls and the constructor run only on the
        // first request; later calls return the stored object unchanged.
        if (!::instance.isInitialized) instance = NotificationComponents(
            PostOffice_Provider.get(),
            MessageSender_Provider.get(),
            NotificationConfig_Provider.get(),
            NotificationController_Provider.get(),
            NotificationStatusReporter_Provider.get(),
            InAppMessageControllerFactory_Provider.get()
        )
        return instance
    }
}
