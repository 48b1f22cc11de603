/*
 * Wraps a queued message with its send priority and converts the pair to and from JSON. toJson
 * writes the priority, then the message, each through the MetrixMoshi adapter for its type.
 * fromJson reads the whole object as a map first, so key order does not matter. It then asks
 * MessageRegistry which concrete class the message map belongs to and decodes the map with that
 * class's adapter. Any missing or unreadable part raises JsonDataException rather than producing a
 * partial StoredMessage.
 */
package ir.dorravo.internal.messaging.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.messaging.SendPriority

/** A message waiting to be sent, with the priority it was queued with. */
class StoredMessage(val message: Message, val sendPriority: SendPriority) {

    /** Writes `{"priority": .., "message": {..}}`; reads the message back as its registered class. */
    class Adapter(private val moshi: MetrixMoshi, private val registry: MessageRegistry) : JsonAdapter<StoredMessage>() {
        override fun toJson(writer: JsonWriter, value: StoredMessage?) {
            // A null value is written as a JSON null and no object is opened.
            if (value == null) { writer.nullValue(); return }
            writer.beginObject()
            writer.name("priority")
            moshi.adapter(SendPriority::class.java).toJson(writer, value.sendPriority)
            writer.name("message")
            moshi.adapter(Message::class.java).toJson(writer, value.message)
            writer.endObject()
        }

        override fun fromJson(reader: JsonReader): StoredMessage {
            // readJsonValue loads the whole value into maps and lists, so a non-object such as a
            // bare string fails here.
            val json = reader.readJsonValue() as? Map<*, *> ?: throw JsonDataException("Stored message is not an object")
            val priority = moshi.adapter(SendPriority::class.java).fromJsonValue(json["priority"])
                ?: throw JsonDataException("Stored message has no priority")
            val messageJson = json["message"] as? Map<*, *> ?: throw JsonDataException("Stored message has no message")
            // The concrete class comes from the message JSON itself through the registry. A type
            // the registry does not know is an error, so the entry is not decoded as a plain
            // Message.
            val type = registry.classOf(messageJson) ?: throw JsonDataException("Unknown message type ${messageJson["type"]}")
            val message = moshi.adapter(type).fromJsonValue(messageJson) ?: throw JsonDataException("Empty message")
            return StoredMessage(message, priority)
        }
    }
}
