/*
 * Keeps a single NotificationController, built on the first call to get. Its ten dependencies come
 * from other providers, in constructor order.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.build.NotificationController
import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.di.TaskScheduler_Provider
import ir.dorravo.notification.utils.FileDownloader_Provider
import ir.dorravo.utils.common.di.Provider

/** Lazily builds the single NotificationController from the shared providers. */
internal object NotificationController_Provider : Provider<NotificationController> {
    private lateinit var instance: NotificationController

    override fun get(): NotificationController {
        if (!::instance.isInitialized) {
            // The arguments are positional, so a change to the constructor's parameter order needs
            // the same change here. The error handler is the single NotificationErrorTracker held
            // by NotificationErrorHandler_Provider.
            instance = NotificationController(
                Context_Provider.get(),
                NotificationSettings_Provider.get(),
                NotificationStorage_Provider.get(),
                NotificationErrorHandler_Provider.get(),
                NotificationStatusReporter_Provider.get(),
                FileDownloader_Provider.get(),
                TaskScheduler_Provider.get(),
                MetrixMoshi_Provider.get(),
                NotificationInteractionReporter_Provider.get(),
                MetrixStorage_Provider.get()
            )
        }
        return instance
    }
}
