/*
 * Keeps one lazily created InAppMessageController, built on the first get() from the same five
 * providers the factory provider uses, so both get the same TaskController and
 * InAppMessageLifecycle instances.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.notification.actions.ActionContextFactory_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.lifecycle.InAppMessageController
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.utils.common.di.Provider

@Suppress("ObjectLiteralToLambda")
internal object InAppMessageController_Provider: Provider<InAppMessageController> {
    private lateinit var instance: InAppMessageController
    override fun get(): InAppMessageController {
        // Later calls skip this and return the stored instance.
        if (!::instance.isInitialized) {
            instance = InAppMessageController(
                TaskController_Provider.get(),
                InAppMessageLifecycle_Provider.get(),
                ActionContextFactory_Provider.get(),
                MessageSender_Provider.get(),
                MetrixStorage_Provider.get())
        }
        return instance
    }
}
