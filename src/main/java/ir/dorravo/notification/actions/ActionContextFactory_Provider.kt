/*
 * Creates one ActionDependencies from the shared Moshi wrapper and the context provider on the
 * first get. Every later get returns that cached object.
 */
package ir.dorravo.notification.actions

import ir.dorravo.notification.actionsetup.ActionDependencies
import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.utils.common.di.Provider

internal object ActionContextFactory_Provider : Provider<ActionDependencies> {
    private var instance: ActionDependencies? = null

    override fun get(): ActionDependencies =
            instance ?: ActionDependencies(
                    MetrixMoshi_Provider.get(),
                    Context_Provider.get()
            ).also { instance = it }
}
