/*
 * An in-app response event built as the SystemEvent "inAppResponse". Its JSON keys action,
 * campaignId and data map to name, messageId and data.
 */
package ir.dorravo.notification.messaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.internal.messaging.message.SystemEvent

@JsonClass(generateAdapter = true)
internal data class TrackInApp(
    @Json(name = "action")
    val name: String,
    @Json(name = "campaignId")
    val messageId: String,
    @Json(name = "data")
    val data: Map<String, String>? = null
) : SystemEvent("inAppResponse")
