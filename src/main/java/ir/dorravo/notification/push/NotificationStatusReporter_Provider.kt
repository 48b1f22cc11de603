/*
 * Lazily builds a NotificationStatusReporter from the message sender and error handler providers
 * on the first get() call, then returns that cached instance on later calls.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.build.NotificationStatusReporter
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.utils.common.di.Provider

internal object NotificationStatusReporter_Provider : Provider<NotificationStatusReporter> {
    private lateinit var instance: NotificationStatusReporter

    override fun get(): NotificationStatusReporter {
        if (!::instance.isInitialized) {
            instance = NotificationStatusReporter(
 MessageSender_Provider.get() ,
 NotificationErrorHandler_Provider.get() 
            )
        }
        return instance
    }
}
