/*
 * Moshi adapter for AppAction, which has no fields. Reading consumes and ignores every key inside
 * the object and returns a new AppAction, and writing emits an empty object.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AppActionJsonAdapter(moshi: Moshi) : JsonAdapter<AppAction>() {
    override fun toString(): String = "GeneratedJsonAdapter(AppAction)"
    /**
     * With no names in the options, selectName never matches, so every key goes to the skip
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): AppAction {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AppAction()
    }

    override fun toJson(writer: JsonWriter, value: AppAction?) {
        // Null is rejected here; an adapter wrapped with nullSafe handles null before this method
        // is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
