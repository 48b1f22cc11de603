/*
 * Lazily builds one TokenConfig from the context and app manifest providers, sets its token store
 * and enabled flag, and caches the result.
 */
package ir.dorravo.notification.messaging.fcm

import com.google.firebase.messaging.FirebaseMessaging
import ir.dorravo.notification.AppManifest_Provider
import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.token.TokenConfig
import ir.dorravo.utils.common.di.Provider

internal object FcmServiceManager_Provider: Provider<TokenConfig>{

    private lateinit var instance: TokenConfig

    override fun get(): TokenConfig {
        if (!::instance.isInitialized) {
            // The apply block finishes before the assignment, so a caller of get receives the
            // config with FirebaseMessaging already attached and enabled set to true.
            instance =
                TokenConfig(Context_Provider.get(), AppManifest_Provider.get())
                    .apply { tokenStore = FirebaseMessaging.getInstance(); enabled = true }
        }

        return instance
    }

}
