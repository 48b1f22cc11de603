/*
 * Keeps one NotificationErrorTracker, created on the first get from the storage and Moshi
 * providers, and returns that same object on every later call.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.build.NotificationErrorTracker
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.utils.common.di.Provider

/** Lazily builds the single NotificationErrorTracker (the build's error handler). */
internal object NotificationErrorHandler_Provider : Provider<NotificationErrorTracker> {
    private lateinit var instance: NotificationErrorTracker

    override fun get(): NotificationErrorTracker {
        if (!::instance.isInitialized) {
            instance = NotificationErrorTracker(MetrixStorage_Provider.get(), MetrixMoshi_Provider.get())
        }
        return instance
    }
}
