/*
 * Hands tracking payloads to the message courier at WHENEVER priority; sendUserInputData wraps the
 * message id and the possibly null input map in a TrackNotification tagged "UserInputData".
 */
package ir.dorravo.notification.downstream

import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.internal.messaging.message.MessageCourier
import ir.dorravo.notification.messaging.TrackNotification

internal class NotificationTracker(val messageCourier: MessageCourier) {
    fun sendTrackNotification(trackNotification: TrackNotification) {
        messageCourier.newMessage(
            trackNotification,
            SendPriority.WHENEVER
        )
    }

    fun sendUserInputData(messageId: String, userInputData: Map<String, String>?) {
        messageCourier.newMessage(
            TrackNotification("UserInputData", messageId, userInputData),
            SendPriority.WHENEVER
        )
    }
}
