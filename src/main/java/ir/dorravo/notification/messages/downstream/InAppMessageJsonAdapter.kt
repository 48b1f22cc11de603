/*
 * Converts InAppMessage objects to and from JSON with Moshi, mapping the snake_case wire keys in
 * options onto constructor parameters. fromJson reads keys in any order into local variables,
 * hands each value to a per-type adapter built once in the constructor, and records in a bit mask
 * which defaultable parameters were seen. When every defaultable key appeared it calls the
 * constructor directly; otherwise it calls the synthetic default-argument constructor through
 * reflection and caches it in constructorRef. toJson writes all twelve keys in a fixed order and
 * rejects a null message.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ir.dorravo.notification.inapp.InAppMessageContent
import ir.dorravo.notification.lifecycle.InAppMessageRedisplayStats
import ir.dorravo.utils.common.Millis
import ir.dorravo.utils.common.Time
import java.lang.reflect.Constructor
import java.util.ArrayList

internal class InAppMessageJsonAdapter(moshi: Moshi) : JsonAdapter<InAppMessage>() {

    /**
     * The position of each name is the index selectName returns in fromJson, so reordering these
     * strings means renumbering every when branch; note that track_id feeds messageId and
     * allow_multi_publish feeds allowDuplicates.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("track_id", "campaignId",
            "content", "delay_until", "delay", "tag", "preview", "allow_multi_publish", "redisplay_stats", "is_trigger_changed",
            "is_displayed_in_session", "is_finished")

    /**
     * The trailing string only names the property in Moshi's error messages; this one adapter
     * serves all three required string fields, with null checks done in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "messageId")

    private val inAppMessageContentAdapter: JsonAdapter<InAppMessageContent> = moshi.adapter(InAppMessageContent::class.java,
            emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "delayUntil")

    // The @Millis qualifier is read back from this field's own annotations
    @field:Millis
    private val nullableTimeAtMillisAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java,
            Types.getFieldJsonQualifierAnnotations(InAppMessageJsonAdapter::class.java, "nullableTimeAtMillisAdapter"),
            "delay")

    /**
     * Boolean::class.javaPrimitiveType requests the primitive boolean adapter; the five flag
     * fields share it, and fromJson rejects a JSON null for each.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isPreview")

    private val inAppMessageRedisplayStatsAdapter: JsonAdapter<InAppMessageRedisplayStats> = moshi.adapter(InAppMessageRedisplayStats::class.java,
            emptySet(), "redisplayStats")

    @Volatile
    private var constructorRef: Constructor<InAppMessage>? = null

    /**
     * Unknown keys are skipped; messageId, campaignId and content must be present and non-null, or
     * Moshi's Util builds a JsonDataException naming both the property and the JSON key.
     */
    override fun fromJson(reader: JsonReader): InAppMessage {
        var messageId: String? = null
        var campaignId: String? = null
        var content: InAppMessageContent? = null
        var delayUntil: String? = null
        var delay: Time? = null
        var tag: String? = null
        // These false values are placeholders: if the key never appears its mask bit stays set and
        // the default path uses the class's own default instead.
        var isPreview: Boolean? = false
        var allowDuplicates: Boolean? = false
        var redisplayStats: InAppMessageRedisplayStats? = null
        var isTriggerChanged: Boolean? = false
        var isDisplayedInSession: Boolean? = false
        var isFinished: Boolean? = false
        // Starts with every bit set; clearing bit n marks the nth constructor parameter, counting
        // from zero, as supplied. Bits 0 to 2 are never touched because those three keys are
        // required.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched name's index in options, or -1 for a name not listed.
            when (reader.selectName(options)) {
                0 -> {
                    messageId = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails here at once, separately from a key missing
                    // altogether, which is caught after the loop.
                    if (messageId == null) {
                        throw Util.unexpectedNull("messageId",
                                "track_id", reader)
                    }
                }
                1 -> {
                    campaignId = stringAdapter.fromJson(reader)
                    if (campaignId == null) {
                        throw Util.unexpectedNull("campaignId",
                                "campaignId", reader)
                    }
                }
                2 -> {
                    content = inAppMessageContentAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content",
                                "content", reader)
                    }
                }
                3 -> {
                    delayUntil = nullableStringAdapter.fromJson(reader)
                    // A nullable field still clears its bit, so an explicit null in the JSON
                    // overrides the default; 8 is bit 3, the fourth parameter.
                    mask = mask and 8.inv()
                }
                4 -> {
                    delay = nullableTimeAtMillisAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    tag = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    isPreview = booleanAdapter.fromJson(reader)
                    if (isPreview == null) {
                        throw Util.unexpectedNull("isPreview", "preview", reader)
                    }
                    mask = mask and 64.inv()
                }
                7 -> {
                    allowDuplicates = booleanAdapter.fromJson(reader)
                    if (allowDuplicates == null) {
                        throw Util.unexpectedNull("allowDuplicates",
                                "allow_multi_publish", reader)
                    }
                    mask = mask and 128.inv()
                }
                8 -> {
                    redisplayStats = inAppMessageRedisplayStatsAdapter.fromJson(reader)
                    if (redisplayStats == null) {
                        throw Util.unexpectedNull("redisplayStats",
                                "redisplay_stats", reader)
                    }
                    mask = mask and 256.inv()
                }
                9 -> {
                    isTriggerChanged = booleanAdapter.fromJson(reader)
                    if (isTriggerChanged == null) {
                        throw Util.unexpectedNull("isTriggerChanged",
                                "is_trigger_changed", reader)
                    }
                    mask = mask and 512.inv()
                }
                10 -> {
                    isDisplayedInSession = booleanAdapter.fromJson(reader)
                    if (isDisplayedInSession == null) {
                        throw Util.unexpectedNull("isDisplayedInSession",
                                "is_displayed_in_session", reader)
                    }
                    mask = mask and 1024.inv()
                }
                11 -> {
                    isFinished = booleanAdapter.fromJson(reader)
                    if (isFinished == null) {
                        throw Util.unexpectedNull("isFinished",
                                "is_finished", reader)
                    }
                    mask = mask and 2048.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4089 is -1 with bits 3 through 11 cleared (8 + 16 + ... + 2048 = 4088), so all nine
        // defaultable keys were read; each was null-checked when read, so the assertions below
        // hold.
        return if (mask == -4089) {
            @Suppress("UNCHECKED_CAST")
            InAppMessage(
                    messageId = messageId ?: throw Util.missingProperty("messageId", "track_id", reader),
                    campaignId = campaignId ?: throw Util.missingProperty("campaignId", "campaignId", reader),
                    content = content ?: throw Util.missingProperty("content", "content", reader),
                    delayUntil = delayUntil,
                    delay = delay,
                    tag = tag,
                    isPreview = isPreview!!,
                    allowDuplicates = allowDuplicates!!,
                    redisplayStats = redisplayStats ?: throw NullPointerException("null cannot be cast to non-null type ir.dorravo.notification.inapp.InAppMessageRedisplayStats"),
                    isTriggerChanged = isTriggerChanged!!,
                    isDisplayedInSession = isDisplayedInSession!!,
                    isFinished = isFinished!!
            )

        } else {
            // Kotlin's synthetic default-argument constructor takes the twelve values, an
            // ArrayList parameter, the mask and a marker. Example: if only track_id, campaignId
            // and content appear, mask stays -1 and every defaultable parameter takes its default.
            val localConstructor: Constructor<InAppMessage> = this.constructorRef ?: InAppMessage::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, InAppMessageContent::class.java, String::class.java, Time::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, InAppMessageRedisplayStats::class.java,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    ArrayList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The ArrayList argument is null and its bit 12 (4096) is never cleared, so its
            // default applies; the trailing null fills the marker slot.
            localConstructor.newInstance(
                    messageId ?: throw Util.missingProperty("messageId", "track_id", reader),
                    campaignId ?: throw Util.missingProperty("campaignId", "campaignId", reader),
                    content ?: throw Util.missingProperty("content", "content", reader),
                    delayUntil,
                    delay,
                    tag,
                    isPreview,
                    allowDuplicates,
                    redisplayStats,
                    isTriggerChanged,
                    isDisplayedInSession,
                    isFinished,
                    null,
                    mask, null
            )
        }
    }

    /**
     * Writes each property under the same name fromJson reads, so the output can be parsed back by
     * this adapter; null handling belongs to a nullSafe wrapper, so a null value throws.
     */
    override fun toJson(writer: JsonWriter, value: InAppMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("track_id")
        stringAdapter.toJson(writer, value.messageId)
        writer.name("campaignId")
        stringAdapter.toJson(writer, value.campaignId)
        writer.name("content")
        inAppMessageContentAdapter.toJson(writer, value.content)
        writer.name("delay_until")
        nullableStringAdapter.toJson(writer, value.delayUntil)
        writer.name("delay")
        nullableTimeAtMillisAdapter.toJson(writer, value.delay)
        writer.name("tag")
        nullableStringAdapter.toJson(writer, value.tag)
        writer.name("preview")
        booleanAdapter.toJson(writer, value.isPreview)
        writer.name("allow_multi_publish")
        booleanAdapter.toJson(writer, value.allowDuplicates)
        writer.name("redisplay_stats")
        inAppMessageRedisplayStatsAdapter.toJson(writer, value.redisplayStats)
        writer.name("is_trigger_changed")
        booleanAdapter.toJson(writer, value.isTriggerChanged)
        writer.name("is_displayed_in_session")
        booleanAdapter.toJson(writer, value.isDisplayedInSession)
        writer.name("is_finished")
        booleanAdapter.toJson(writer, value.isFinished)
        writer.endObject()
    }

    override fun toString(): String {
        // 34 is the exact length: 21 characters of prefix, 12 of class name and one closing
        // parenthesis.
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("InAppMessage")
            append(')')
        }
    }
}
