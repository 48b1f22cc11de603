/*
 * Wires a GetInAppMessagesTask by setting its user-id provider, network gateway and in-app
 * controller factory from their providers; all three must be set before perform uses them.
 */
package ir.dorravo.notification.tasks

import ir.dorravo.notification.di.UserIdProvider_Provider
import ir.dorravo.notification.inapp.InAppMessageControllerFactory_Provider
import ir.dorravo.notification.network.NetworkCourier_Provider
import ir.dorravo.utils.common.di.FieldsInjector

internal object GetInAppMessagesTask_FieldsInjector : FieldsInjector<GetInAppMessagesTask> {
    override fun injectFields(instance: GetInAppMessagesTask) {
        instance.userIdProvider = UserIdProvider_Provider.get()
        instance.networkCourier = NetworkCourier_Provider.get()
        instance.inAppMessageCtrlFactory = InAppMessageControllerFactory_Provider.get()
    }
}
