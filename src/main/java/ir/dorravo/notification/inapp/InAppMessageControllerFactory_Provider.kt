/*
 * Holds one lazily built InAppMessageControllerFactory. The first get() assembles it from five
 * other providers, and later calls return the stored instance. TaskController and
 * InAppMessageLifecycle come from this package's single-instance providers, so the controller
 * provider shares them.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.notification.actions.ActionContextFactory_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.lifecycle.InAppMessageControllerFactory
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.utils.common.di.Provider

@Suppress("ObjectLiteralToLambda")
internal object InAppMessageControllerFactory_Provider: Provider<InAppMessageControllerFactory> {
    private lateinit var instance: InAppMessageControllerFactory
    override fun get(): InAppMessageControllerFactory {
        if (!::instance.isInitialized) {
            // Dependencies are resolved in argument order, on this first call only.
            instance = InAppMessageControllerFactory(
                TaskController_Provider.get(),
                InAppMessageLifecycle_Provider.get(),
                ActionContextFactory_Provider.get(),
                MessageSender_Provider.get(),
                MetrixStorage_Provider.get())
        }
        return instance
    }
}
