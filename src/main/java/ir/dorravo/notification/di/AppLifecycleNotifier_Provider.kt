/*
 * Supplies the app lifecycle notifier by asking the lifecycle component in ComponentHolder each
 * time get is called.
 */
package ir.dorravo.notification.di

import ir.dorravo.lifecycle.AppLifecycleNotifier
import ir.dorravo.notification.component.ComponentHolder
import ir.dorravo.utils.common.di.Provider

internal object AppLifecycleNotifier_Provider : Provider<AppLifecycleNotifier> {
    override fun get() =
        ComponentHolder.lifecycleComponent.lifecycleNotifier()
}
