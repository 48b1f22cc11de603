/*
 * A data class for a push-notification tracking event; only name, messageId and data are
 * constructor properties, and it is serialised under the event name "trackPushNotification".
 */
package ir.dorravo.notification.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ir.dorravo.internal.messaging.message.SystemEvent

@JsonClass(generateAdapter = true)
data class TrackNotification(
    @Json(name = "action") val name: String,
    @Json(name = "trackId") val messageId: String,
    @Json(name = "data") val data: Map<String, String>? = null,
) : SystemEvent("trackPushNotification")
