/*
 * Reads and writes the JSON form of DismissAction, which has no properties. Reading accepts any
 * object and discards every key in it, and writing emits an empty object.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Convert Notification's Action Data class { @link[DismissAction] }
 * to and from JSON string.
 */
internal class DismissActionJsonAdapter(moshi: Moshi) : JsonAdapter<DismissAction>() {
  /**
   * No names are registered, so selectName returns -1 for every key and each key is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): DismissAction {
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
    return DismissAction()
  }

  override fun toJson(writer: JsonWriter, value_: DismissAction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output is always {} because DismissAction has nothing to write; a null value throws
    // instead.
    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(DismissAction)"
}
