/*
 * Reads and writes InAppMessageAction as a JSON object with the keys id, close and action, passing
 * each value to an adapter obtained from Moshi. fromJson records which keys were present in a bit
 * mask. When all three keys appear, it calls the constructor directly. Otherwise it reflectively
 * calls the defaults constructor, so absent properties take their Kotlin default values. toJson
 * always writes all three keys.
 */
package ir.dorravo.notification.inapp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.notification.actionsetup.ActionExecutor
import java.lang.reflect.Constructor

class InAppMessageActionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InAppMessageAction>() {
    /**
     * The order of these names sets the indexes 0, 1 and 2 that selectName returns and that the
     * when branches in fromJson match on.
     */
    private val options = JsonReader.Options.of(
        "id",
        "close",
        "action",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(),
        "closing")

    private val nullableActionExecutorAdapter: JsonAdapter<ActionExecutor?> = moshi.adapter<ActionExecutor?>(ActionExecutor::class.java,
        emptySet(), "action")

    @Volatile
    private var constructorRef: Constructor<InAppMessageAction>? = null

    override fun fromJson(reader: JsonReader): InAppMessageAction {
        var id: String? = null
        var closing: Boolean? = false
        var action: ActionExecutor? = null
        // All bits start set. Reading id clears bit 0, close clears bit 1 and action clears bit 2,
        // so a set bit marks a key the JSON lacked.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // An explicit null for close is rejected here, but a missing close key keeps
                    // its default of false.
                    closing = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("closing",
                        "close", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    action = nullableActionExecutorAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with its low three bits cleared, meaning all three keys were read. For example,
        // with only id present the mask is -2, and the defaults constructor fills in closing =
        // false and action = null.
        if (mask == -8) {
            return InAppMessageAction(
                id = id,
                closing = closing!!,
                action = action
            )
        } else {
            // The reflective constructor is looked up on first need and kept in the volatile field
            // for later calls.
            val localConstructor = this.constructorRef ?:
            InAppMessageAction::class.java.getDeclaredConstructor(String::class.java,Boolean::class.javaPrimitiveType,
                ActionExecutor::class.java,Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                id,
                closing,
                action,
                mask
                ,null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: InAppMessageAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("close")
        booleanAdapter.toJson(writer, value.closing)
        writer.name("action")
        nullableActionExecutorAdapter.toJson(writer, value.action)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("InAppMessageAction").append(')')
    }
}
