/*
 * Reads and writes the JSON of one push delivery with Moshi. fromJson turns the whole object into
 * a map and makes a RawDownstreamMessage for each message found under a number key. toJson writes
 * the parcel id back and groups the messages by type into arrays.
 */
package ir.dorravo.notification.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.notification.downstream.RawDownstreamMessage

/**
 * One push delivery: an id and the messages it carries. On the wire it is an object whose keys
 * that are numbers are message types, each holding one message object or an array of them:
 * `{"message_id": "..", "1": {..}, "34": [{..}, {..}]}`. Other keys are ignored.
 */
class DownstreamParcel(val parcelId: String, val messages: List<RawDownstreamMessage>) {

    class Adapter(private val moshi: Moshi) : JsonAdapter<DownstreamParcel>() {
        override fun fromJson(reader: JsonReader): DownstreamParcel {
            // The value is read as a generic tree first, so key order doesn't matter, and a
            // top-level array or scalar fails at once.
            val json = reader.readJsonValue() as? Map<*, *> ?: throw JsonDataException("Downstream parcel is not an object")
            // message_id is used before google.message_id; when neither is present, the id is
            // empty.
            val parcelId = (json["message_id"] ?: json["google.message_id"])?.toString() ?: ""
            val messages = mutableListOf<RawDownstreamMessage>()
            for ((key, value) in json) {
                // Keys that don't parse as an Int, such as message_id, are skipped; "34" gives
                // type 34.
                val type = key.toString().toIntOrNull() ?: continue
                val items = when (value) {
                    is List<*> -> value
                    is Map<*, *> -> listOf(value)
                    else -> throw JsonDataException("Message of type $type is not an object")
                }
                items.forEach { item ->
                    val data = (item as? Map<*, *>)?.toMutableMap() ?: throw JsonDataException("Message of type $type is not an object")
                    if (data["message_id"] == null) data["message_id"] = parcelId
                    messages += RawDownstreamMessage(parcelId, type, data)
                }
            }
            return DownstreamParcel(parcelId, messages)
        }

        override fun toJson(writer: JsonWriter, value: DownstreamParcel?) {
            val objectAdapter = moshi.adapter(Any::class.java)
            writer.beginObject()
            if (value != null) {
                writer.name("message_id").value(value.parcelId)
                // Every type is written as an array, even with one message, and fromJson reads
                // that back the same as a single object.
                value.messages.groupBy { it.type }.forEach { (type, items) ->
                    writer.name(type.toString())
                    writer.beginArray()
                    items.forEach { objectAdapter.toJson(writer, it.rawData) }
                    writer.endArray()
                }
            }
            writer.endObject()
        }
    }
}
