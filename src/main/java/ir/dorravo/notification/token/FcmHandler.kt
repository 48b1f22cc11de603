/*
 * Decodes a push's string map into a DownstreamParcel and relays each message to the PostOffice.
 * Bad input is logged rather than thrown.
 */
package ir.dorravo.notification.token

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messaging.DownstreamParcel
import ir.dorravo.notification.messaging.MessageHandlingException

/**
 * Turns the data map of a push into the messages it carries and posts each to the PostOffice,
 * which hands it to the handler of its type. Values under number keys are message JSON (an object
 * or an array of them); the other keys are read as they are.
 */
class FcmHandler(private val fcmMessaging: DownstreamAdapters) {

    fun onMessageReceived(data: Map<String, String>) {
        try {
            // Push data values are all strings, so values under number keys are first parsed into
            // JSON trees. For example, {"message_id": "a", "1": "{\"x\":1}"} becomes a map with an
            // object under "1", which the parcel adapter then reads as a message of type 1.
            val json = data.mapValues { (key, value) ->
                if (key.toIntOrNull() != null) fcmMessaging.getObjectAdapter().fromJson(value) else value
            }
            @Suppress("UNCHECKED_CAST")
            val parcel = (fcmMessaging.parcelAdapter.value as com.squareup.moshi.JsonAdapter<DownstreamParcel>).fromJsonValue(json)
                ?: return
            Mlog.debug("Messaging", "Push received", "Parcel Id" to parcel.parcelId, "Messages" to parcel.messages.size)
            parcel.messages.forEach { fcmMessaging.postOffice.relay.accept(it) }
        } catch (e: Exception) {
            Mlog.error("Messaging", "Could not read push message", MessageHandlingException("Invalid push data", e), "Data" to data)
        }
    }

    /** Handles one push off the receiving thread. */
    class MessageTask(private val handler: FcmHandler, private val data: Map<String, String>) : () -> Unit {
        override fun invoke() = handler.onMessageReceived(data)
    }
}
