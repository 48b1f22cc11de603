/*
 * Fills an FcmTokenRegistrationTask's store and manager fields from their providers; it must run
 * before perform reads them, because the lateinit fields are otherwise unset.
 */
package ir.dorravo.notification.tasks

import ir.dorravo.notification.messaging.fcm.FcmTokenManager_Provider
import ir.dorravo.notification.messaging.fcm.FcmTokenStore_Provider
import ir.dorravo.utils.common.di.FieldsInjector

internal object FcmTokenRegistrationTask_FieldsInjector : FieldsInjector<FcmTokenRegistrationTask> {
    override fun injectFields(instance: FcmTokenRegistrationTask) {
        instance.fcmTokenStore = FcmTokenStore_Provider.get()
        instance.fcmTokenManager = FcmTokenManager_Provider.get()
    }
}
