/*
 * Converts DownloadAppAction to and from a JSON object with the keys dl_url, package_name,
 * open_immediate, notif_title and time_to_install. fromJson gathers the values into locals and
 * builds the action after endObject, throwing when dl_url or package_name is missing or null.
 * toJson writes all five keys in that order.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.utils.common.Time

/**
 * Convert Notification's Action Data class { @link[DownloadAppAction] }
 * to and from JSON string.
 */
internal class DownloadAppActionJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadAppAction>() {
  /**
   * Positions 0 to 4 match the when branches in fromJson, so this list and those branches must
   * change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dl_url", "package_name", "open_immediate", "notif_title", "time_to_install")

  private val stringAdapter = moshi.adapter<String>(String::class.java, setOf(), "downloadUrl")

  private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, setOf(), "openImmediate")

  private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, setOf(), "fileTitle")

  private val nullableTimeAdapter = moshi.adapter<Time?>(Time::class.java, setOf(), "timeToInstall")

  override fun fromJson(reader: JsonReader): DownloadAppAction {
    var downloadUrl: String? = null
    var packageName: String? = null
    // Starts at true to mirror the constructor default: {"dl_url":"d","package_name":"p"} yields
    // openImmediate true, and only an explicit false changes it.
    var openImmediate = true
    var fileTitle: String? = null
    var timeToInstall: Time? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null dl_url throws JsonDataException here, while an absent one is caught by
        // missingProperty after the loop; repeated keys keep the last value.
        0 -> downloadUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("downloadUrl", "dl_url", reader)
        1 -> packageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageName", "package_name", reader)
        2 -> openImmediate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openImmediate", "open_immediate", reader)
        3 -> fileTitle = nullableStringAdapter.fromJson(reader)
        4 -> timeToInstall = nullableTimeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DownloadAppAction(downloadUrl = downloadUrl ?: throw Util.missingProperty("downloadUrl", "dl_url", reader),
        packageName = packageName ?: throw Util.missingProperty("packageName", "package_name", reader),
        openImmediate = openImmediate,
        fileTitle = fileTitle,
        timeToInstall = timeToInstall
    )
  }

  override fun toJson(writer: JsonWriter, value: DownloadAppAction?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Nullable fields are passed to their adapters even when null; the writer's serializeNulls
    // setting decides whether their keys appear.
    writer.beginObject()
    writer.name("dl_url")
    stringAdapter.toJson(writer, value.downloadUrl)
    writer.name("package_name")
    stringAdapter.toJson(writer, value.packageName)
    writer.name("open_immediate")
    booleanAdapter.toJson(writer, value.openImmediate)
    writer.name("notif_title")
    nullableStringAdapter.toJson(writer, value.fileTitle)
    writer.name("time_to_install")
    nullableTimeAdapter.toJson(writer, value.timeToInstall)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(" + "DownloadAppAction" + ")"
  }
}
