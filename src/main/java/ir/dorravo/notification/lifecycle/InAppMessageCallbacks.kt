/*
 * Relays display, open and dismiss events from an in-app message view to the controller taken from
 * Alignment's container component, always acting on the parent's message. Opening also dispatches
 * a lifecycle event keyed by CLICK_PREFIX plus the message id, and display queues a view event.
 */
package ir.dorravo.notification.lifecycle

import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.notification.inappmessage.InAppMessageDisplay
import ir.dorravo.notification.messaging.TrackInApp

internal class InAppMessageCallbacks(
    @JvmField val parent: Alignment
) : InAppMessageDisplay.DisplayListener {

    override fun onOpen() {
        val component = Alignment.getContainerComponent()
        component.inAppMessageControllerFactory.controller
            .handleOpen(parent.message)
        // Runs after the controller has handled the open.
        component.inAppMessageLifecycle.dispatch(
            Alignment.CLICK_PREFIX + parent.message.messageId
        )
    }

    override fun onDismiss() {
        Alignment.getContainerComponent().inAppMessageControllerFactory.controller
            .handleDismiss(parent.message)
    }

    override fun onDisplay() {
        val controller = Alignment.getContainerComponent().inAppMessageControllerFactory.controller
        val message = parent.message
        Mlog.trace("InAppMessageLifecycle", "IAM Did Display: " + message.messageId)
        // A view is reported only once per message and never for preview messages
        if (!message.isPreview && !controller.displayedMessageIds.contains(message.messageId)) {
            // The id is recorded before the event is queued, so later display callbacks for the
            // same message skip sending.
            controller.displayedMessageIds.add(message.messageId)
            // Queued with WHENEVER priority.
            controller.interactionTracker.messageCourier.newMessage(
                TrackInApp("View", message.messageId),
                SendPriority.WHENEVER
            )
        }
    }
}
