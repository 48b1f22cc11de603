/*
 * Holds the timing data for one message and converts it to and from a JSON map through a Moshi
 * adapter. fromJson requires message_id and turns the optional millisecond numbers into Time
 * values. toJson writes the same four keys back.
 */
package ir.dorravo.notification.push

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.millis

internal data class InteractionStats(
    val messageId: String,
    val publishTime: Time? = null,
    val clickTime: Time? = null,
    val apkDownloadTime: Time? = null
) {

    internal class Adapter {
        @FromJson
        fun fromJson(json: Map<String, Any?>): InteractionStats {
            return InteractionStats(
                messageId = (json["message_id"] as? String) ?: throw JsonDataException("Missing 'message_id' field"),
                publishTime = (json["publish_time"] as Number?)?.let { millis(it.toLong()) },
                clickTime = (json["click_time"] as Number?)?.let { millis(it.toLong()) },
                apkDownloadTime = (json["download_time"] as Number?)?.let { millis(it.toLong()) }
            )
        }


        @ToJson
        fun toJson(interactionStats: InteractionStats): Map<String, Any?> {
            // Missing times are stored as null values rather than left out, so the returned map
            // always holds all four keys.
            return mapOf(
                "message_id" to interactionStats.messageId,
                "publish_time" to interactionStats.publishTime?.toMillis(),
                "click_time" to interactionStats.clickTime?.toMillis(),
                "download_time" to interactionStats.apkDownloadTime?.toMillis()
            )
        }
    }
}
