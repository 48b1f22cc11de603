/*
 * Base class for one-time notification task options. It exposes the notification component's
 * storage, which is looked up lazily on first access and throws NotificationException when the
 * component is missing.
 */
package ir.dorravo.notification.tasks

import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.task.OneTimeTaskOptions
import ir.dorravo.notification.component.NotificationComponent
import ir.dorravo.notification.internal.NotificationException

abstract class NotificationOneTimeTaskOption : OneTimeTaskOptions() {
    val notificationConfig: MetrixStorage by lazy {
        MetrixInternals.getComponent(NotificationComponent::class.java)?.metrixStorage
            ?: throw NotificationException("Component not found")
    }
}
