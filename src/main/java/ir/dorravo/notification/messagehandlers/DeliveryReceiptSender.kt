/*
 * Sends a delivery receipt for a downstream message that asks for one. It returns early unless
 * request_delivery is true, and logs an error when track_id is missing. Otherwise it queues a
 * TrackNotification labelled Delivery, carrying the track id, at WHENEVER priority through the
 * message courier. An empty track id is only logged as a warning.
 */
package ir.dorravo.notification.messagehandlers

import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.notification.downstream.RawDownstreamMessage
import ir.dorravo.notification.messaging.TrackNotification

class DeliveryReceiptSender(private val components: NotificationComponents) :
    (RawDownstreamMessage) -> Unit {

    override fun invoke(rawMessage: RawDownstreamMessage) {
        val rawData = rawMessage.rawData as Map<*, *>
        // Only the Boolean true passes this check; a missing key or a string such as "true"
        // returns early.
        if (rawData["request_delivery"] != true) {
            return
        }
        if (!rawData.containsKey("track_id")) {
            Mlog.error(
                "Messaging",
                "Cannot send delivery message because original message is missing track_id",
                "Message Data" to rawData
            )
            return
        }
        // A track_id that is present but null or not a String makes this cast throw.
        val originalMessageId = rawData["track_id"] as String
        Mlog.debug("Messaging", "Sending delivery message", "Original Message Id" to originalMessageId)
        if (originalMessageId.isNotEmpty()) {
            components.messageSender.messageCourier.newMessage(
                TrackNotification(
                    "Delivery",
                    originalMessageId
                ), SendPriority.WHENEVER
            )
        } else {
            Mlog.warn("Messaging", "Unable to send delivery message", "Original Message Id" to originalMessageId)
        }
    }
}
