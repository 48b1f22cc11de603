/*
 * Reads and writes WebViewAction as a JSON object with one optional url key. fromJson records in a
 * mask whether url was seen. If it was, fromJson calls the constructor with the value read;
 * otherwise it calls the Kotlin defaults constructor, found by reflection and cached, so webUrl
 * gets its declared default. toJson writes the url key from webUrl.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```kotlin
 * class WebViewActionJsonAdapter : JsonAdapter<WebViewAction>
 * ```
 *
 * It parses and writes [WebViewAction] for [Moshi].
 *
 */
class WebViewActionJsonAdapter(moshi: Moshi) : JsonAdapter<WebViewAction>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java, emptySet(), "webUrl")

    @Volatile private var constructorRef: Constructor<WebViewAction>? = null

    /**
     * converts json object to [WebViewAction] object
     */
    override
    fun fromJson(reader: JsonReader): WebViewAction {
        var webUrl: String? = null
        // -1 sets every bit; bit 0 stands for webUrl and stays set only when the url key never
        // appears.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    webUrl = nullableStringAdapter.fromJson(reader)
                    // -2 is -1 with bit 0 cleared; this also happens for an explicit JSON null, so
                    // that null is kept rather than defaulted.
                    mask0 = -2
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == -2) {
            return WebViewAction(
                webUrl)
        } else {
            // The lookup names a String, a primitive int for the mask and the marker type,
            // matching the defaults constructor's parameters.
            @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
            val localConstructor = this.constructorRef ?: WebViewAction::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Here the mask is -1, so bit 0 is set and the constructor ignores the null webUrl
            // argument in favour of the default; the final null fills the marker.
            return localConstructor.newInstance(
                webUrl,
                mask0,
                null)
        }
    }

    /**
     * converts [WebViewAction] object to json string as follows
     *
     * ```json
     *     {
     *         "url":"URL"
     *      }
     *```
     */
    override
    fun toJson(writer: JsonWriter, value: WebViewAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.webUrl)
        writer.endObject()
    }

    override
    fun toString(): String {
        // 35 is the exact length of GeneratedJsonAdapter(WebViewAction): 21 + 13 + 1.
        return buildString(35) {
            append("GeneratedJsonAdapter(")
            append("WebViewAction")
            append(')')
        }
    }
}
