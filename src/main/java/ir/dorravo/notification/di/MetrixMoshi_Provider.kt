/*
 * Supplies the MetrixMoshi instance by looking it up on the core component for each get.
 */
package ir.dorravo.notification.di

import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.component.ComponentHolder
import ir.dorravo.utils.common.di.Provider

internal object MetrixMoshi_Provider : Provider<MetrixMoshi> {
    override fun get() =
        ComponentHolder.coreComponent.metrixMoshi()
}
