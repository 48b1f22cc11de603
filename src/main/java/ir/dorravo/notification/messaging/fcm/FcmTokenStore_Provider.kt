/*
 * Lazily creates one FcmTokenStore that combines the TokenConfig from FcmServiceManager_Provider
 * with storage, and returns the cached object afterwards.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.token.FcmTokenStore
import ir.dorravo.utils.common.di.Provider

internal object FcmTokenStore_Provider : Provider<FcmTokenStore> {

    private lateinit var instance: FcmTokenStore

    override fun get(): FcmTokenStore {
        // The TokenConfig is cached by its own provider, so this store shares that object with any
        // other caller of FcmServiceManager_Provider.
        if (!this::instance.isInitialized) {
            instance = FcmTokenStore(
                fcmServiceManager = FcmServiceManager_Provider.get(),
                metrixStorage = MetrixStorage_Provider.get()
            )
        }
        return instance
    }
}
