/*
 * Supplies a single InAppMessageHandler. It is created on the first get() with the controller
 * factory, core lifecycle and task scheduler taken from their providers, and every later call
 * returns that same object.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.notification.di.CoreLifecycle_Provider
import ir.dorravo.notification.di.TaskScheduler_Provider
import ir.dorravo.notification.lifecycle.InAppMessageHandler
import ir.dorravo.utils.common.di.Provider

@Suppress("ObjectLiteralToLambda")
internal object InAppMessageHandler_Provider: Provider<InAppMessageHandler> {
    private lateinit var instance: InAppMessageHandler
    override fun get(): InAppMessageHandler {
        if (!::instance.isInitialized) {
            instance = InAppMessageHandler(
                InAppMessageControllerFactory_Provider.get(),
                CoreLifecycle_Provider.get(),
                TaskScheduler_Provider.get())
        }
        return instance
    }
}
