/*
 * Reads and writes TrackInApp as a JSON object with eight fixed keys, passing each value to an
 * adapter taken from the supplied Moshi. fromJson gathers the recognised keys into locals and
 * records in mask0 whether the defaulted data argument appeared. It then builds the object through
 * the ordinary constructor, or through the synthetic defaults constructor cached in
 * constructorRef. Five properties are assigned after construction rather than passed in.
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
internal class TrackInAppJsonAdapter(moshi: Moshi) : JsonAdapter<TrackInApp>() {
  /**
   * selectName returns the matched key's position in this list, so this order fixes the branch
   * numbers in fromJson; an unlisted key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action", "campaignId", "data",
      "event", "id", "signature", "time", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "signature")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

  @Volatile
  private var constructorRef: Constructor<TrackInApp>? = null

  override fun fromJson(reader: JsonReader): TrackInApp {
    var name: String? = null
    var messageId: String? = null
    var data: Map<String, String>? = null
    var event: String? = null
    var id: String? = null
    var signature: String? = null
    var time: Time? = null
    var type: String? = null
    // Bit i stands for constructor parameter i, and a set bit tells the synthetic constructor to
    // use that parameter's default; the starting value -1 sets every bit.
    var mask0 = -1
    // The signature may be explicitly null, so remember whether it was present at all
    var signatureSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "action",
              reader)
        }
        1 -> {
          messageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageId", "campaignId", reader)
        }
        2 -> {
          data = nullableMapOfStringStringAdapter.fromJson(reader)
          // data is parameter 2, so clearing the bit worth 4 marks it as supplied: 0xFFFFFFFF and
          // 0xFFFFFFFB gives 0xFFFFFFFB, even when the JSON value itself was null.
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
    // Only bit 2 is ever cleared, so equality means data was present and the plain constructor is
    // enough; otherwise mask0 stays -1 and the reflective branch lets TrackInApp apply its own
    // default for data.
    return if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      TrackInApp(
          name = name ?: throw Util.missingProperty("name", "action", reader),
          messageId = messageId ?: throw Util.missingProperty("messageId", "campaignId", reader),
          data = data
      ).apply {
        this.event = event ?: this.event
        this.id = id ?: this.id
        // A null local cannot tell an explicit null from an absent key, so signatureSet decides:
        // an explicit null overwrites, and an absent key keeps the current value.
        this.signature = if (signatureSet) signature else this.signature
        this.time = time ?: this.time
        this.type = type ?: this.type
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<TrackInApp> = this.constructorRef ?:
          TrackInApp::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Map::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the DefaultConstructorMarker slot; a missing name or messageId
      // throws missingProperty before the call is made.
      localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "action", reader),
          messageId ?: throw Util.missingProperty("messageId", "campaignId", reader),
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

  override fun toJson(writer: JsonWriter, value_: TrackInApp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value_.name)
    writer.name("campaignId")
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
   * A capacity of 32 matches the length of "GeneratedJsonAdapter(TrackInApp)": 21 characters of
   * prefix, 10 of name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("TrackInApp").append(')') }
}
