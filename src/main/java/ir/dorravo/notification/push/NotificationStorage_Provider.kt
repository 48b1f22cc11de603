/*
 * Lazily creates a NotificationStorage from the application info helper and storage providers on
 * the first get(), caching it in instance so later calls return the same object.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.build.NotificationStorage
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.utils.common.ApplicationInfoHelper_Provider
import ir.dorravo.utils.common.di.Provider

internal object NotificationStorage_Provider : Provider<NotificationStorage> {
    private lateinit var instance: NotificationStorage

    override fun get(): NotificationStorage {
        if (!::instance.isInitialized) {
            instance = NotificationStorage(
 ApplicationInfoHelper_Provider.get() ,
 MetrixStorage_Provider.get() 
            )
        }
        return instance
    }
}
