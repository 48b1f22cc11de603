/*
 * Serializes an outgoing parcel of messages, together with its sender identifiers, into a JSON
 * object for the server. The adapter opens and closes the object and delegates the fields to
 * writeToJson, while reading a parcel back from JSON throws.
 */
package ir.dorravo.internal.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.internal.messaging.message.Message

/**
 * Parcel data model which sent to server
 */
open class Parcel(
    val parcelId: String,
    val source: String,
    val platform: String,
    val customUserId: String?,
    val automationUserId: String?,
    val metrixUserId: String?,
    val messages: List<Message>
) {
    open class Adapter(private val moshi: Moshi) : JsonAdapter<Parcel>() {

        override fun toJson(writer: JsonWriter, value: Parcel?) {
            writer.beginObject()
            // A null parcel still produces an empty object, since only the fields are skipped.
            value?.writeToJson(moshi, writer)
            writer.endObject()
        }

        override fun fromJson(reader: JsonReader): Parcel {
            throw NotImplementedError("Parcel Json parsing is not supported")
        }
    }

    @Throws(java.io.IOException::class)
    open fun writeToJson(moshi: Moshi, writer: JsonWriter) {
        val messageAdapter = moshi.adapter(Message::class.java)

        with(writer) {
            name("id").value(parcelId)
            name("source").value(source)
            name("platform").value(platform)
            name("customUserId").value(customUserId)
            // Both optional user ids are omitted entirely when null or empty, whereas the
            // customUserId name is written regardless.
            automationUserId?.takeUnless { it.isEmpty() }?.let {
                name("automationUserId").value(it)
            }
            metrixUserId?.takeUnless { it.isEmpty() }?.let {
                name("metrixUserId").value(it)
            }
            name("messages")
            beginArray()
            messages.forEach {
                // Each message is written by the Moshi adapter for Message straight into the open
                // array.
                messageAdapter.toJson(this, it)
            }
            endArray()
        }
    }

    companion object
}
