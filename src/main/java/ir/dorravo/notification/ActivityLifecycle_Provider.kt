/*
 * Creates one InAppLifecycleCallback over InAppMessageLifecycle_Provider's value on the first get,
 * then returns that cached instance on every later call.
 */
package ir.dorravo.notification

import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider
import ir.dorravo.utils.common.di.Provider

internal object ActivityLifecycle_Provider : Provider<InAppLifecycleCallback> {
    private var instance: InAppLifecycleCallback? = null

    override fun get(): InAppLifecycleCallback =
        instance ?: InAppLifecycleCallback(InAppMessageLifecycle_Provider.get()).also { instance = it }
}
