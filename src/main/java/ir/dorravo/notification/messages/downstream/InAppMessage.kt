/*
 * Models an in-app message received from downstream and converts it to and from JSON through a
 * hand-written adapter. The Adapter uses its own flat keys (id, campaignId, url, duration,
 * should_vertical_drag_dismiss, alignment, redisplayStats), not the @Json names on the
 * constructor, so only the ids, content and redisplay stats survive a round trip and every other
 * property returns to its default. InAppMessageAdapterFactory passes that Adapter, with a
 * caller-chosen type code, to MessageParser. Two messages count as the same message when their
 * messageId matches.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.downstream.MessageParser
import ir.dorravo.notification.inapp.InAppMessageContent
import ir.dorravo.notification.lifecycle.Alignment
import ir.dorravo.notification.lifecycle.InAppMessageRedisplayStats
import ir.dorravo.notification.lifecycle.Trigger
import ir.dorravo.utils.common.Millis
import ir.dorravo.utils.common.Time
import java.io.IOException
import kotlin.jvm.Transient

@JsonClass(generateAdapter = true)
internal data class InAppMessage(
    @Json(name = "track_id")
    val messageId: String,
    @Json(name = "campaignId")
    val campaignId: String,
    @Json(name = "content")
    val content: InAppMessageContent,
    @Json(name = "delay_until")
    val delayUntil: String? = null,
    @Json(name = "delay")
    @Millis
    val delay: Time? = null,
    @Json(name = "tag")
    val tag: String? = null,
    @Json(name = "preview")
    val isPreview: Boolean = false,
    @Json(name = "allow_multi_publish")
    val allowDuplicates: Boolean = false,
    @Json(name = "redisplay_stats")
    var redisplayStats: InAppMessageRedisplayStats = InAppMessageRedisplayStats(),
    @Json(name = "is_trigger_changed")
    var isTriggerChanged: Boolean = false,
    @Json(name = "is_displayed_in_session")
    var isDisplayedInSession: Boolean = false,
    @Json(name = "is_finished")
    var isFinished: Boolean = false,
    @Transient
    val triggers: ArrayList<ArrayList<Trigger>>? = null,
) {
    /**
     * Equality ignores content, stats and flags, so sets and maps keep one entry per messageId;
     * hashCode below uses the same single field to stay consistent with it.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is InAppMessage) return false
        return messageId == other.messageId
    }

    override fun hashCode(): Int {
        return messageId.hashCode()
    }

    class InAppMessageAdapterFactory(type: Int) :
        MessageParser<InAppMessage>(type, { InAppMessage.Adapter(it) })

    class Adapter(val moshi: Moshi) : JsonAdapter<InAppMessage>() {
        // Because of nonNull, writing null through this adapter throws, so toJson needs a non-null
        // value whose messageId, campaignId and content url are all set.
        val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()
        override fun toJson(writer: JsonWriter, value: InAppMessage?) {
            writer.beginObject()

            writer.name("id")
            stringAdapter.toJson(writer, value?.messageId)

            writer.name("campaignId")
            stringAdapter.toJson(writer, value?.campaignId)

            writer.name("url")
            // Content is written as its url, duration, drag setting and position.
            stringAdapter.toJson(writer, value?.content?.url)

            writer.name("duration")
            // writer.value writes JSON null when the duration or drag flag is null.
            writer.value(value?.content?.displayDuration)

            writer.name("should_vertical_drag_dismiss")
            writer.value(value?.content?.dragToDismissEnabled)

            writer.name("alignment")
            // The enum name written here is read back by the TOP, BOTTOM, CENTER and FULL_SCREEN
            // cases in fromJson.
            writer.value(value?.content?.position?.name)

            value?.redisplayStats?.run {
                // Stats are written as strings, the form fromJson parses them back from
                val writeString: (String) -> Unit = { stringAdapter.toJson(writer, it) }
                writer.name("redisplayStats")
                writer.beginObject()
                writer.name("limit")
                // For example, limit 3 and delay 60000 are written as "3" and "60000".
                writeString(limit.toString())
                writer.name("delay")
                writeString(delay.toString())
                writer.endObject()
            }

            writer.endObject()
        }

        override fun fromJson(reader: JsonReader): InAppMessage? {
            try {
                // The whole value is read at once; a JSON null becomes an empty map, which reaches
                // the Map branch and then fails the id cast.
                val inAppMessage = reader.readJsonValue() ?: emptyMap<String, Any?>()
                var data: InAppMessage? = null
                if (inAppMessage is Map<*, *>) {
                    // id, campaignId and url must be present strings; a missing or non-string
                    // value throws a cast exception, which the IOException catch does not wrap.
                    val id = inAppMessage["id"] as String
                    val campaignId = inAppMessage["campaignId"] as String
                    val url = inAppMessage["url"] as String
                    // readJsonValue returns JSON numbers as Double, so the duration is cast to
                    // Double and truncated: 2500.9 becomes 2500.
                    val duration = inAppMessage["duration"] as Double?
                    val displayDuration = duration?.toLong()
                    // A missing drag flag defaults to false.
                    val shouldVerticalDragDismiss =
                        inAppMessage["should_vertical_drag_dismiss"] as Boolean? ?: false
                    val content =
                        InAppMessageContent(
                            url = url,
                            displayDuration = displayDuration,
                            dragToDismissEnabled = shouldVerticalDragDismiss
                        )
                    val alignment = inAppMessage["alignment"] as String?
                    if (alignment != null) {
                        // A missing alignment leaves the content's default position; any other
                        // string throws.
                        content.position = when (alignment) {
                            "TOP" -> Alignment.DisplayLocation.TOP
                            "BOTTOM" -> Alignment.DisplayLocation.BOTTOM
                            "CENTER" -> Alignment.DisplayLocation.CENTER
                            "FULL_SCREEN" -> Alignment.DisplayLocation.FULL_SCREEN
                            else -> throw RuntimeException("wrong alignment value")
                        }
                    }
                    // Only id, campaignId and content come from JSON here; delayUntil, delay, tag,
                    // the flags and triggers keep their constructor defaults.
                    data = InAppMessage(id, campaignId, content)
                    val redisplayStats = InAppMessageRedisplayStats()
                    // Stats are parsed only when present as an object; limit and delay must then
                    // be numeric strings, as toJson writes them, so "3" becomes 3 and "60000"
                    // becomes 60000L, while text such as "abc" throws NumberFormatException.
                    if (inAppMessage["redisplayStats"] is Map<*, *>) {
                        val map = inAppMessage["redisplayStats"] as Map<*, *>
                        val limit = map["limit"] as String
                        redisplayStats.limit = limit.toInt()
                        val timeFrame = map["delay"] as String
                        redisplayStats.delay = timeFrame.toLong()
                    }
                    data.redisplayStats = redisplayStats
                } else {
                    // A JSON array, string, number or boolean is logged and leaves data null, so
                    // null is returned.
                    Mlog.error(
                        "InApp",
                        "Invalid message type received in inAppMessage, is not Map",
                        "Message Data Class" to inAppMessage.javaClass.simpleName
                    )
                }
                return data

            } catch (e: IOException) {
                // Only IOException from reading the input is wrapped; cast and format errors above
                // propagate unchanged.
                throw InAppMessageParseException("Error parsing inAppMessage", e)
            }
        }
    }

    class InAppMessageParseException(message: kotlin.String, cause: Throwable?) :
        kotlin.Exception(message, cause)
}
