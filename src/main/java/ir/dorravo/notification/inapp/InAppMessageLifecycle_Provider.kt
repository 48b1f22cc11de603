/*
 * Hands out one InAppMessageLifecycle, created with no arguments on the first get() and returned
 * unchanged by every later call.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.notification.lifecycle.InAppMessageLifecycle
import ir.dorravo.utils.common.di.Provider

@Suppress("ObjectLiteralToLambda")
internal object InAppMessageLifecycle_Provider: Provider<InAppMessageLifecycle> {
    private lateinit var instance: InAppMessageLifecycle
    override fun get(): InAppMessageLifecycle {
        if (!::instance.isInitialized) {
            instance = InAppMessageLifecycle()
        }
        return instance
    }
}
