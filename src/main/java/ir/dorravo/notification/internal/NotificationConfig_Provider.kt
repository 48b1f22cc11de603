/*
 * Gives every get() caller the same ConfigPersister, created on the first call from the Context
 * and Moshi providers.
 */
package ir.dorravo.notification.internal

import android.content.Context
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.config.ConfigPersister
import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.utils.common.di.Provider

/**
 * Lazily builds one ConfigPersister over the module's private "metrix_store" preferences, where its config is read.
 */
internal object NotificationConfig_Provider : Provider<ConfigPersister> {
    private lateinit var instance: ConfigPersister
    override fun get(): ConfigPersister {
        // The Context and Moshi providers are consulted only on this first call; later calls
        // return the cached instance even if those providers would now return something else.
        if (!::instance.isInitialized) {
            instance = ConfigPersister(
                Context_Provider.get().getSharedPreferences(
                    ir.dorravo.internal.MetrixStorage.PREFERENCES_NAME,
                    Context.MODE_PRIVATE
                ),
                MetrixMoshi_Provider.get()
            )
        }
        return instance
    }
}
