/*
 * Gives every upstream message an id, a type and a creation time when it is constructed, plus an
 * optional signature. Writing goes through AdapterFactory, which looks up the adapter of the
 * runtime subclass so that the subclass's own fields are written. Reading a plain Message is
 * refused; stored messages are read through MessageRegistry, which picks the concrete class.
 */
package ir.dorravo.internal.messaging.message

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.notification.utils.IdGenerator
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.now
import java.lang.reflect.Type

/**
 * An upstream message: each has a unique id, a type and the time it was made; [signature] is
 * set where the server asks for one.
 */
abstract class Message(@Json(name = "type") open var type: String) {
    @Json(name = "id")
    var id: String = IdGenerator.generateId(16)

    @Json(name = "time")
    var time: Time = now()

    @Json(name = "signature")
    var signature: String? = null

    /** Writes any message with the adapter of its own class. */
    object AdapterFactory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            // Qualified types and subclass types fall through to other factories, so each concrete
            // class gets its normal adapter.
            if (type != Message::class.java || annotations.isNotEmpty()) return null
            return object : JsonAdapter<Message>() {
                /**
                 * Message is abstract, so the runtime class is always a subclass and this lookup
                 * never returns the same adapter again.
                 */
                override fun toJson(writer: JsonWriter, value: Message?) {
                    if (value == null) writer.nullValue()
                    else moshi.adapter(value.javaClass).toJson(writer, value)
                }

                override fun fromJson(reader: JsonReader): Message? =
                    throw JsonDataException("Messages are read through the message registry")
            }
        }
    }
}

/** A message the SDK makes itself; [event] names what happened. */
abstract class SystemEvent(@Json(name = "event") var event: String) : Message("systemEvent")

class MessageRestoreException(message: String, cause: Throwable?) : Exception(message, cause)
