/*
 * Pushes true into the notification lifecycle's bootCompleted relay when run, and throws
 * MetrixException if no notification component has been registered yet.
 */
package ir.dorravo.notification.receivers

import ir.dorravo.internal.MetrixException
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.notification.component.NotificationComponent

internal class BootCompletedAction {
    operator fun invoke() {
        MetrixInternals.getComponent(NotificationComponent::class.java)?.let { component ->
            component.getNotificationLifecycle().bootCompleted.accept(true)
        } ?: throw MetrixException("Error trying to retrieve Notification instance in BootCompletedIntentReceiver")
    }
}
