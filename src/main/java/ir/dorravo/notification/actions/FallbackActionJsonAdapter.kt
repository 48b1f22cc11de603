/*
 * Reads and writes FallbackAction as a JSON object with no properties, in the same way as the
 * dismiss action's adapter.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Convert Notification's Action Data class { @link[FallbackAction] }
 * to and from JSON string.
 */
internal class FallbackActionJsonAdapter(moshi: Moshi) : JsonAdapter<FallbackAction>() {
  /**
   * With empty options selectName returns -1 for every key, so any object parses; for example,
   * {"a":1} becomes a new FallbackAction.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): FallbackAction {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FallbackAction()
  }

  /**
   * A null value throws rather than writing JSON null; otherwise the output is always {}.
   */
  override fun toJson(writer: JsonWriter, value_: FallbackAction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(FallbackAction)"
}
