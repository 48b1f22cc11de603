/*
 * Converts InAppMessageContent to and from JSON with Moshi, and hands each property to its own
 * delegate adapter. fromJson reads the object in one pass. It keeps each value in a local and
 * clears one mask bit for each constructor parameter it finds. If all four were present it calls
 * the constructor directly; otherwise it calls the Kotlin default-arguments constructor. The last
 * two keys are assigned to the built instance afterwards. toJson writes all six keys in a fixed
 * order.
 */
package ir.dorravo.notification.inapp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.notification.lifecycle.Alignment
import java.lang.reflect.Constructor

internal class InAppMessageContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InAppMessageContent>() {
    /**
     * Positions in this list are the numbers selectName returns, so they must stay in step with
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("url", "styles", "display_duration", "should_vertical_drag_dismiss",
            "displayLocation", "pageHeight")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    private val nullableInAppMessageStyleAdapter: JsonAdapter<InAppMessageStyle?> =
        moshi.adapter(InAppMessageStyle::class.java, emptySet(), "style")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "displayDuration")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "dragToDismissEnabled")

    private val positionAdapter: JsonAdapter<Alignment.DisplayLocation> =
        moshi.adapter(Alignment.DisplayLocation::class.java, emptySet(), "displayLocation")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "pageHeight")

    /**
     * Looked up on first use by the reflective path, then reused; volatile so other threads see
     * the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<InAppMessageContent>? = null
    override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("InAppMessageContent").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): InAppMessageContent {
        // Bits 1, 2, 4 and 8 stand for url, style, displayDuration and dragToDismissEnabled; a bit
        // still set after reading means that parameter takes its default.
        var bitmask = -1
        var url: String? = null
        var style: InAppMessageStyle? = null
        var displayDuration: Long? = null
        // Starts non-null so the !! below holds; when the key is absent, its bit stays set and
        // this placeholder is ignored.
        var dragToDismissEnabled: Boolean? = false
        var position: Alignment.DisplayLocation? = null
        var displayOrder: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unknown name unread, so the name is skipped before its
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    bitmask = bitmask and 1.inv()
                }
                1 -> {
                    style = nullableInAppMessageStyleAdapter.fromJson(reader)
                    bitmask = bitmask and 2.inv()
                }
                2 -> {
                    displayDuration = nullableLongAdapter.fromJson(reader)
                    bitmask = bitmask and 4.inv()
                }
                3 -> {
                    dragToDismissEnabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dragToDismissEnabled",
                            "should_vertical_drag_dismiss", reader)
                    bitmask = bitmask and 8.inv()
                }
                // These two keys clear no bit because they are assigned after construction. As
                // with should_vertical_drag_dismiss, a JSON null here throws a JsonDataException
                // naming the property and the key.
                4 ->
                    position = positionAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("displayLocation",
                        "displayLocation", reader)

                5 ->
                    displayOrder = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pageHeight",
                        "pageHeight", reader)
            }
        }
        reader.endObject()

        val result: InAppMessageContent
        // All four bits cleared gives -16. JSON with only url and styles leaves -1 & ~3 = -4, so
        // the reflective path runs and displayDuration and dragToDismissEnabled take their
        // declared defaults.
        if (bitmask == -16) {
            // every defaulted constructor parameter was present in the JSON
            result = InAppMessageContent(
                url = url,
                style = style,
                displayDuration = displayDuration,
                dragToDismissEnabled = dragToDismissEnabled!!)
        } else {
            // Types must match the synthetic constructor: the four parameters, the int mask, then
            // the marker, for which null is passed.
            val localConstructor: Constructor<InAppMessageContent> = this.constructorRef
                ?: InAppMessageContent::class.java.getDeclaredConstructor(String::class.java,
                    InAppMessageStyle::class.java, Long::class.javaObjectType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            result = localConstructor.newInstance(url, style, displayDuration, dragToDismissEnabled, bitmask,
                null
            )
        }
        // An absent key keeps the value the instance was built with.
        result.position = position ?: result.position
        result.displayOrder = displayOrder ?: result.displayOrder
        return result
    }


    override fun toJson(writer: JsonWriter, value_: InAppMessageContent?) {
        if (value_ == null) {
            // Null input is refused; nullable output needs this adapter wrapped with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("styles")
        nullableInAppMessageStyleAdapter.toJson(writer, value_.style)
        writer.name("display_duration")
        nullableLongAdapter.toJson(writer, value_.displayDuration)
        writer.name("should_vertical_drag_dismiss")
        booleanAdapter.toJson(writer, value_.dragToDismissEnabled)
        writer.name("displayLocation")
        positionAdapter.toJson(writer, value_.position)
        writer.name("pageHeight")
        intAdapter.toJson(writer, value_.displayOrder)
        writer.endObject()
    }
}
