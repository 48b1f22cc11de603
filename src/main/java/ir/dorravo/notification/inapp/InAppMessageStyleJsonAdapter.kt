/*
 * Converts InAppMessageStyle to and from JSON with Moshi, using one nullable Boolean adapter for
 * both margin flags. fromJson records in a bit mask which of the two keys appeared. If both did it
 * calls the plain constructor; otherwise it uses the Kotlin default-arguments constructor, found
 * by reflection and cached. toJson always writes both keys.
 */
package ir.dorravo.notification.inapp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class InAppMessageStyleJsonAdapter(
    moshi: Moshi,
    ) : JsonAdapter<InAppMessageStyle>() {
    /**
     * Indexes 0 and 1 returned by selectName pick the height and width branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("remove_height_margin", "remove_width_margin")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "removeHeightMargin")

    @Volatile
    private var constructorRef: Constructor<InAppMessageStyle>? = null
    override fun toString(): String {
        // 39 is the exact length of the string built.
        return buildString(39) {
            this.append("GeneratedJsonAdapter(").append("InAppMessageStyle").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): InAppMessageStyle {
        // Bit 1 marks removeHeightMargin and bit 2 removeWidthMargin; each is cleared when its key
        // is read, even if the value is JSON null.
        var bitmask: Int = -1
        var removeHeightMargin: Boolean? = null
        var removeWidthMargin: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    removeHeightMargin = nullableBooleanAdapter.fromJson(reader)
                    bitmask = bitmask and 1.inv()
                }
                1 -> {
                    removeWidthMargin = nullableBooleanAdapter.fromJson(reader)
                    bitmask = bitmask and 2.inv()
                }
            }
        }
        reader.endObject()

        val result: InAppMessageStyle
        // -1 with bits 1 and 2 cleared is -4. JSON with only remove_width_margin leaves -1 & ~2 =
        // -3, so removeHeightMargin falls back to its default of null.
        if (bitmask == -4) {
            // both defaulted constructor parameters were present in the JSON
            result = InAppMessageStyle(
                removeHeightMargin = removeHeightMargin,
                removeWidthMargin = removeWidthMargin)
        } else {
            val localConstructor: Constructor<InAppMessageStyle> = this.constructorRef
                ?: InAppMessageStyle::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter; the mask tells the constructor which
            // arguments to replace with defaults.
            result = localConstructor.newInstance(removeHeightMargin, removeWidthMargin, bitmask, null)
        }
        return result

    }

    override fun toJson(writer: JsonWriter, value_: InAppMessageStyle?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("remove_height_margin")
        nullableBooleanAdapter.toJson(writer, value_.removeHeightMargin)

        writer.name("remove_width_margin")
        nullableBooleanAdapter.toJson(writer, value_.removeWidthMargin)

        writer.endObject()

    }
}
