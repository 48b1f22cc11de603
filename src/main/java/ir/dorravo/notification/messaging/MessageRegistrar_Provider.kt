/*
 * Lazily builds one MessageRegistryHolder around the registry from MessageRegistry_Provider on the
 * first get() call, then returns that same instance on every later call.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.internal.messaging.message.MessageRegistry_Provider
import ir.dorravo.notification.downstream.MessageRegistryHolder
import ir.dorravo.utils.common.di.Provider

internal object MessageRegistrar_Provider : Provider<MessageRegistryHolder> {
    private lateinit var instance: MessageRegistryHolder

    override fun get(): MessageRegistryHolder {
        if (!(this::instance.isInitialized)) {
            instance = MessageRegistryHolder(MessageRegistry_Provider.get())
        }
        return instance
    }
}
