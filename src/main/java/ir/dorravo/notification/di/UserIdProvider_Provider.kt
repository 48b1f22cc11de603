/*
 * Supplies the UserIdProvider held by the core component of ComponentHolder, fetched on each get
 * call.
 */
package ir.dorravo.notification.di

import ir.dorravo.UserIdProvider
import ir.dorravo.notification.component.ComponentHolder
import ir.dorravo.utils.common.di.Provider

internal object UserIdProvider_Provider : Provider<UserIdProvider> {
    override fun get() =
        ComponentHolder.coreComponent.userIdProvider()
}
