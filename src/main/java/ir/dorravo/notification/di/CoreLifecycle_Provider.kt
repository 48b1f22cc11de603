/*
 * Supplies the CoreLifecycle from the core component of ComponentHolder, looked up again on each
 * get call.
 */
package ir.dorravo.notification.di

import ir.dorravo.internal.CoreLifecycle
import ir.dorravo.notification.component.ComponentHolder
import ir.dorravo.utils.common.di.Provider

internal object CoreLifecycle_Provider : Provider<CoreLifecycle> {
    override fun get() =
        ComponentHolder.coreComponent.coreLifecycle()
}
