/*
 * Fills the four dependency fields of a NotificationBuildTask from their providers' get() results.
 * The values are assigned in place on the given instance, so this must run before the task reads
 * them.
 */
package ir.dorravo.notification.tasks

import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.push.NotificationController_Provider
import ir.dorravo.notification.push.NotificationErrorHandler_Provider
import ir.dorravo.notification.push.NotificationStatusReporter_Provider
import ir.dorravo.utils.common.di.FieldsInjector

object NotificationBuildTask_FieldsInjector : FieldsInjector<NotificationBuildTask> {
    override fun injectFields(instance: NotificationBuildTask) = instance.run {
        notificationController = NotificationController_Provider.get()
        notificationErrorHandler = NotificationErrorHandler_Provider.get()
        notificationStatusReporter = NotificationStatusReporter_Provider.get()
        moshi = MetrixMoshi_Provider.get()
    }
}
