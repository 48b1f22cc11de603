/*
 * Lazily assembles one FcmTokenManager from the token store, notification lifecycle, task
 * scheduler and storage providers, and caches it for later get calls.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.notification.NotificationLifecycle_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.di.TaskScheduler_Provider
import ir.dorravo.notification.token.FcmTokenManager
import ir.dorravo.utils.common.di.Provider

internal object FcmTokenManager_Provider : Provider<FcmTokenManager> {

    private lateinit var instance: FcmTokenManager

    override fun get(): FcmTokenManager {
        if (!this::instance.isInitialized) {
            // Asking FcmTokenStore_Provider for its store here also causes the TokenConfig, with
            // its FirebaseMessaging setup, to be built if it does not exist yet.
            instance = FcmTokenManager(
                fcmTokenStore = FcmTokenStore_Provider.get (),
                notificationSignals = NotificationLifecycle_Provider.get(),
                scheduler = TaskScheduler_Provider.get () ,
                storage = MetrixStorage_Provider.get()
            )
        }
        return instance
    }
}
