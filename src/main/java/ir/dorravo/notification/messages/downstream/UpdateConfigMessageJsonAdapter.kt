/*
 * Converts UpdateConfigMessage to and from JSON with Moshi, handing the "update" map and the
 * "remove" list to adapters that Moshi resolves once at construction. Reading walks the object's
 * keys against a fixed options table and fills local variables that fall back to empty
 * collections. Writing always emits both keys.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UpdateConfigMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateConfigMessage>() {
    /**
     * The indexes here must match the when branches in fromJson: "update" is 0 and "remove" is 1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("update", "remove")
    /**
     * Moshi uses the property name passed last in its error messages.
     */
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java, String::class.java,
                String::class.java
            ), setOf(),
            "updateValues"
        )
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            setOf(), "removeValues"
        )

    override fun fromJson(reader: JsonReader): UpdateConfigMessage {
        // These stay null when a key is absent, so a missing key becomes an empty collection,
        // while an explicit JSON null throws instead.
        var updateValues: Map<String, String>? = null
        var removeValues: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> updateValues =
                    mapOfStringStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "updateValues", "update",
                            reader
                        )
                1 -> removeValues = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "removeValues", "remove", reader
                    )
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UpdateConfigMessage(
            updateValues = updateValues ?: emptyMap(),
            removeValues = removeValues ?: emptyList()
        )
    }

    /**
     * Writes both keys even when they are empty; for example, an empty message yields
     * {"update":{},"remove":[]}.
     */
    override fun toJson(writer: JsonWriter, value: UpdateConfigMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("update")
        mapOfStringStringAdapter.toJson(
            writer, value.updateValues
        )
        writer.name("remove")
        listOfStringAdapter.toJson(
            writer, value.removeValues
        )
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(41).run {
            append("GeneratedJsonAdapter(")
            append("UpdateConfigMessage")
            append(')')
            toString()
        }
    }
}
