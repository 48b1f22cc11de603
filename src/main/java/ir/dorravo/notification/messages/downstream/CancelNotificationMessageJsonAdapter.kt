/*
 * Reads and writes CancelNotificationMessage as a JSON object with one string field, "id", handing
 * the string itself to an adapter taken from Moshi. fromJson scans every key, keeps the last "id"
 * value seen and skips all others, then builds the message once the object closes; toJson writes
 * the same one-field shape.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonErrors

internal class CancelNotificationMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<CancelNotificationMessage>() {
    private val options = JsonReader.Options.of("id")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    override fun fromJson(reader: JsonReader): CancelNotificationMessage {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, so 0 is "id" and -1 is any other key,
            // whose name and value are both skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for id fails at once instead of being stored.
                    id = stringAdapter.fromJson(reader)
                        ?: throw JsonErrors.unexpectedNull("id", "id", reader)
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // If no "id" key appeared, id is still null here and parsing ends with a missing-property
        // error.
        return CancelNotificationMessage(
            id = id ?: throw JsonErrors.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: CancelNotificationMessage?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(47)
        sb.append("GeneratedJsonAdapter(").append("CancelNotificationMessage").append(')')
        return sb.toString()
    }
}
