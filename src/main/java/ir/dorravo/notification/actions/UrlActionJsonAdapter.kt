/*
 * Reads and writes UrlAction as a JSON object holding a single url key, which may be missing or
 * null. Unknown keys are skipped, and the constructor is called directly with no defaults path, so
 * an absent url becomes null.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```kotlin
 * class UrlActionJsonAdapter : JsonAdapter<UrlAction>
 * ```
 *
 * It parses and writes [UrlAction] for [Moshi].
 *
 */
class UrlActionJsonAdapter(moshi: Moshi) : JsonAdapter<UrlAction>() {
    /**
     * Index 0 is the only name that stores a value; any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String>(
        String::class.java, emptySet(), "url")

    /**
     * converts json object to [UrlAction] object
     */
    override
    fun fromJson(reader: JsonReader): UrlAction {
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If url appears more than once, the last value is kept.
                0 -> url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both an absent url and an explicit JSON null reach the constructor as null.
        return UrlAction(
            url)
    }

    /**
     * converts [UrlAction] object to json string as follows
     *
     * ```json
     *     {
     *         "url":"URL"
     *      }
     *```
     */
    override
    fun toJson(writer: JsonWriter, value: UrlAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    override
    fun toString(): String {
        // 31 is the exact length of GeneratedJsonAdapter(UrlAction): 21 + 9 + 1.
        return buildString(31) {
            append("GeneratedJsonAdapter(")
            append("UrlAction")
            append(')')
        }
    }
}
