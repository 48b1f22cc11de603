/*
 * Serialises TrackNotification to a JSON object and back, mapping name to "action" and messageId
 * to "trackId", with the other keys under their own names. Parsing fills locals for each
 * recognised key, builds the object, and then copies event, id, signature, time and type onto it.
 * Serialisation writes all eight keys in the order the options list them.
 */
package ir.dorravo.notification.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import ir.dorravo.utils.common.Time

import java.lang.reflect.Constructor

@Suppress("FunctionName", "DEPRECATION", "unused", "ClassName", "REDUNDANT_PROJECTION",
    "RedundantExplicitType"
)
class TrackNotificationJsonAdapter(moshi: Moshi) : JsonAdapter<TrackNotification>() {
  /**
   * Index 1 is "trackId" here, so a payload that uses "campaignId" falls through to the -1 branch
   * and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action", "trackId", "data",
      "event", "id", "signature", "time", "type")

  /**
   * One adapter serves action, trackId, event, id and type; their branches reject an explicit JSON
   * null because those targets are non-null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "signature")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

  @Volatile
  private var constructorRef: Constructor<TrackNotification>? = null

  override fun fromJson(reader: JsonReader): TrackNotification {
    var actionName: String? = null
    var messageId: String? = null
    var data: Map<String, String>? = null
    var event: String? = null
    var id: String? = null
    var signature: String? = null
    var time: Time? = null
    var type: String? = null
    var mask0 = -1
    // The signature may be explicitly null, so remember whether it was present at all
    var signatureSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // unexpectedNull reports both the Kotlin name and the JSON key, so the error for
          // "action" says "name".
          actionName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "action",
              reader)
        }
        1 -> {
          messageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageId", "trackId", reader)
        }
        2 -> {
          data = nullableMapOfStringStringAdapter.fromJson(reader)
          // Clearing bit 2 records that data appeared at all, whether its value was an object or
          // null.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          event = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event", reader)
        }
        4 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        5 -> {
          signature = nullableStringAdapter.fromJson(reader)
          signatureSet = true
        }
        6 -> {
          time = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
        }
        7 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "data" was never read, mask0 is still -1 and the reflective constructor applies the
    // declared default, which is null for TrackNotification.
    return if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      TrackNotification(
          name = actionName ?: throw Util.missingProperty("name", "action", reader),
          messageId = messageId ?: throw Util.missingProperty("messageId", "trackId", reader),
          data = data
      ).apply {
        // Keys that are absent leave the locals null, and the elvis operator then keeps the value
        // the new object already holds.
        this.event = event ?: this.event
        this.id = id ?: this.id
        // signatureSet lets an explicit JSON null overwrite the signature, while an absent key
        // keeps the current one.
        this.signature = if (signatureSet) signature else this.signature
        this.time = time ?: this.time
        this.type = type ?: this.type
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<TrackNotification> = this.constructorRef ?:
          TrackNotification::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Map::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask and a null marker follow the three real arguments; name and messageId are checked
      // before the call is made.
      localConstructor.newInstance(
          actionName ?: throw Util.missingProperty("name", "action", reader),
          messageId ?: throw Util.missingProperty("messageId", "trackId", reader),
          data,
          mask0,
          null
      ).apply {
        this.event = event ?: this.event
        this.id = id ?: this.id
        this.signature = if (signatureSet) signature else this.signature
        this.time = time ?: this.time
        this.type = type ?: this.type
      }
    }
  }

  /**
   * Writing a null object throws; nullSafe() handles that case. The null-capable data and
   * signature values go through nullable adapters.
   */
  override fun toJson(writer: JsonWriter, value_: TrackNotification?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value_.name)
    writer.name("trackId")
    stringAdapter.toJson(writer, value_.messageId)
    writer.name("data")
    nullableMapOfStringStringAdapter.toJson(writer, value_.data)
    writer.name("event")
    stringAdapter.toJson(writer, value_.event)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("signature")
    nullableStringAdapter.toJson(writer, value_.signature)
    writer.name("time")
    timeAdapter.toJson(writer, value_.time)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  /**
   * The capacity of 39 equals a 21-character prefix, plus 17 characters for "TrackNotification",
   * plus the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TrackNotification").append(')') }
}
