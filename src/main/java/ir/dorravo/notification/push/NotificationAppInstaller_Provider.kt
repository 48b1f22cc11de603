/*
 * Holds one NotificationAppInstaller, built from the other providers on the first get. The
 * interaction handler comes from NotificationInteractionReporter_Provider.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.di.TaskScheduler_Provider
import ir.dorravo.utils.common.ApplicationInfoHelper_Provider
import ir.dorravo.utils.common.di.Provider

/** Lazily builds the single NotificationAppInstaller. */
internal object NotificationAppInstaller_Provider : Provider<NotificationAppInstaller> {
    private lateinit var instance: NotificationAppInstaller

    override fun get(): NotificationAppInstaller {
        // Later calls return the same object, so the download-complete receiver that its
        // constructor registers is set up only once.
        if (!::instance.isInitialized) {
            instance = NotificationAppInstaller(
                Context_Provider.get(),
                ApplicationInfoHelper_Provider.get(),
                NotificationInteractionReporter_Provider.get(),
                TaskScheduler_Provider.get(),
                MetrixStorage_Provider.get()
            )
        }
        return instance
    }
}
