/*
 * Reads and writes UserActivityAction as a JSON object where activity_extra is optional and
 * action_data is required and carries activityClassName. fromJson fails through
 * Util.unexpectedNull when action_data is JSON null and through Util.missingProperty when it never
 * appears, both naming activityClassName.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserActivityActionJsonAdapter(moshi: Moshi) : JsonAdapter<UserActivityAction>() {
    private val options: JsonReader.Options = JsonReader.Options.of("activity_extra",
        "action_data")
    
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "activityExtra")
    
    /**
     * Used for action_data, whose value must end up non-null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "activityClassName")
    
    override
    fun fromJson(reader: JsonReader): UserActivityAction {
        var activityExtra: String? = null
        var activityClassName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> activityExtra = nullableStringAdapter.fromJson(reader)
                // An explicit null for action_data fails here at once, before the rest of the
                // object is read.
                1 -> activityClassName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("activityClassName", "action_data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // A missing action_data is detected only after the whole object is consumed; activityExtra
        // stays null when absent, since no defaults constructor is used.
        return UserActivityAction(activityExtra = activityExtra,
            activityClassName = activityClassName ?: throw Util.missingProperty("activityClassName",
                "action_data", reader))
    }
    
    override
    fun toJson(writer: JsonWriter, value: UserActivityAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("activity_extra")
        nullableStringAdapter.toJson(writer, value.activityExtra)
        
        // action_data is written from activityClassName, the same mapping fromJson reads.
        writer.name("action_data")
        stringAdapter.toJson(writer, value.activityClassName)
        
        writer.endObject()
    }
    
    override
    fun toString(): String {
        // 40 is the exact length of GeneratedJsonAdapter(UserActivityAction): 21 + 18 + 1.
        return buildString(40) {
            append("GeneratedJsonAdapter(")
            append("UserActivityAction")
            append(')')
        }
    }
}
