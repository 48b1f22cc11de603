package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.notification.downstream.MessageParser

@JsonClass(generateAdapter = true)
internal class CancelNotificationMessage(
    @Json(name = "id") val id: String
) {
    /** The id is the wrapper id of the notification to cancel. */
    @JvmField val wrapperId: String = id

    /**
     * Registers the parser for message type 34, which builds the generated adapter from the Moshi
     * instance passed in.
     */
    class CancelNotificationAdapterFactory : MessageParser<CancelNotificationMessage>(
        34,
        { CancelNotificationMessageJsonAdapter(it) }
    )
}
