/*
 * Both providers read ComponentHolder.coreComponent when get() is called, so it must already be
 * set by then.
 */
package ir.dorravo.internal.messaging.message

import ir.dorravo.notification.component.ComponentHolder
import ir.dorravo.utils.common.di.Provider

internal object MessageCourier_Provider : Provider<MessageCourier> {
    override fun get() = ComponentHolder.coreComponent.messageCourier()
}

internal object MessageRegistry_Provider : Provider<MessageRegistry> {
    override fun get() = ComponentHolder.coreComponent.messageRegistry()
}
