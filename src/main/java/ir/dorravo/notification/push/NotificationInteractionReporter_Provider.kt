package ir.dorravo.notification.push

import ir.dorravo.notification.build.NotificationInteractionHandler
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.utils.common.di.Provider

/**
 * Lazily builds one shared NotificationInteractionHandler; get() is locked, so two threads calling
 * it at once get the same instance.
 */
internal object NotificationInteractionReporter_Provider : Provider<NotificationInteractionHandler> {
    private lateinit var instance: NotificationInteractionHandler

    @Synchronized
    override fun get(): NotificationInteractionHandler {
        if (!::instance.isInitialized) {
            instance = NotificationInteractionHandler(
 MessageSender_Provider.get() ,
 NotificationSettings_Provider.get() ,
 MetrixStorage_Provider.get() ,
 NotificationStorage_Provider.get() 
            )
        }
        return instance
    }
}
