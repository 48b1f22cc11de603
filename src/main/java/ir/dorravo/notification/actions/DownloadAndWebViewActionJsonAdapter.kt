/*
 * Converts DownloadAndWebViewAction to and from a JSON object with the keys url, dl_url,
 * package_name, open_immediate, notif_title and time_to_install. Reading collects each value into
 * a local and calls the constructor only after the object ends, so the required fields are checked
 * once every key has been seen. Writing emits all six keys in a fixed order through the adapters
 * held as fields.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.utils.common.Time

/**
 * Convert Notification's Action Data class { @link[DownloadAndWebViewAction] }
 * to and from JSON string.
 */
internal class DownloadAndWebViewActionJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadAndWebViewAction>() {
  /**
   * The index of each name here is what the when branches in fromJson match on, so adding or
   * reordering a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "dl_url", "package_name", "open_immediate", "notif_title", "time_to_install")

  /**
   * Shared by url and notif_title, the two nullable string properties.
   */
  private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, setOf(), "webUrl")

  private val stringAdapter = moshi.adapter<String>(String::class.java, setOf(), "downloadUrl")

  private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, setOf(), "openImmediate")

  private val nullableTimeAdapter = moshi.adapter<Time?>(Time::class.java, setOf(), "timeToInstall")

  override fun fromJson(reader: JsonReader): DownloadAndWebViewAction {
    var webUrl: String? = null
    var downloadUrl: String? = null
    var packageName: String? = null
    // Starts at false to match the constructor's default, so a missing open_immediate gives false;
    // the two must stay in step because the constructor always receives this value.
    var openImmediate = false
    var fileTitle: String? = null
    var timeToInstall: Time? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> webUrl = nullableStringAdapter.fromJson(reader)
        // An explicit null for dl_url throws at once, while an absent key is reported by
        // missingProperty after the loop; a repeated key keeps the last value read.
        1 -> downloadUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("downloadUrl", "dl_url", reader)
        2 -> packageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageName", "package_name", reader)
        3 -> openImmediate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openImmediate", "open_immediate", reader)
        4 -> fileTitle = nullableStringAdapter.fromJson(reader)
        5 -> timeToInstall = nullableTimeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"dl_url":"d","package_name":"p"} builds an action whose webUrl, fileTitle and
    // timeToInstall are null and whose openImmediate is false; leaving out package_name throws
    // JsonDataException.
    return DownloadAndWebViewAction(webUrl = webUrl,
        downloadUrl = downloadUrl ?: throw Util.missingProperty("downloadUrl", "dl_url", reader),
        packageName = packageName ?: throw Util.missingProperty("packageName", "package_name", reader),
        openImmediate = openImmediate,
        fileTitle = fileTitle,
        timeToInstall = timeToInstall
    )
  }

  override fun toJson(writer: JsonWriter, value: DownloadAndWebViewAction?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.webUrl)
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
    return "GeneratedJsonAdapter(" + "DownloadAndWebViewAction" + ")"
  }
}
