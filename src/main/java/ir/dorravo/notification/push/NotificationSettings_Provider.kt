package ir.dorravo.notification.push

import ir.dorravo.notification.build.NotificationSettings
import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.utils.common.di.Provider

/**
 * Caches a single NotificationSettings built from the application context and storage; creation
 * happens on the first get() call; get() is locked, so every thread gets that one instance.
 */
internal object NotificationSettings_Provider : Provider<NotificationSettings> {
    private lateinit var instance: NotificationSettings

    @Synchronized
    override fun get(): NotificationSettings {
        if (!::instance.isInitialized) {
            instance = NotificationSettings(
 Context_Provider.get() ,
 MetrixStorage_Provider.get() 
            )
        }
        return instance
    }
}
