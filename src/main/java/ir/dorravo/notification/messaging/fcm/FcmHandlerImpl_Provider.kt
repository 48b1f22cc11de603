/*
 * Lazily builds one FcmHandler around the shared downstream adapters from FcmMessaging_Provider on
 * the first get call, then keeps returning that same handler.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.notification.token.FcmHandler
import ir.dorravo.utils.common.di.Provider

internal object FcmHandlerImpl_Provider: Provider<FcmHandler>{

    private lateinit var instance: FcmHandler

    override fun get(): FcmHandler {
        if (!::instance.isInitialized) {
            instance =
                FcmHandler(fcmMessaging = FcmMessaging_Provider.get())
        }

        return instance
    }

}
