/*
 * Converts NotificationButton objects to and from JSON with Moshi. fromJson collects the five keys
 * into locals and tracks in a bit mask which defaultable values were read. It then calls either
 * the primary constructor or, through cached reflection, the synthetic default-argument
 * constructor. toJson writes the same five keys back.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.dorravo.notification.actionsetup.ActionExecutor
import java.lang.reflect.Constructor

internal class NotificationButtonJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationButton>() {

    /**
     * The index in this list is the value selectName returns, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("btn_id",
            "btn_action", "btn_content", "btn_icon", "btn_order")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val actionAdapter: JsonAdapter<ActionExecutor> = moshi.adapter(ActionExecutor::class.java,
            emptySet(), "action")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "order")

    @Volatile
    private var constructorRef: Constructor<NotificationButton>? = null

    override fun fromJson(reader: JsonReader): NotificationButton {
        var id: String? = null
        var action: ActionExecutor? = null
        var text: String? = null
        var icon: String? = null
        // Placeholder only: if btn_order is absent its mask bit stays set and the reflective path
        // applies the declared default of 0.
        var order: Int? = 0
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // id, text and icon have no mask bits: a missing key leaves them null, and null is
                // passed to the constructor.
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> {
                    action = actionAdapter.fromJson(reader)
                    if (action == null) {
                        throw Util.unexpectedNull("action", "btn_action", reader)
                    }
                    mask = mask and 2.inv()
                }
                2 -> text = nullableStringAdapter.fromJson(reader)
                3 -> icon = nullableStringAdapter.fromJson(reader)
                4 -> {
                    order = intAdapter.fromJson(reader)
                    if (order == null) {
                        throw Util.unexpectedNull("order", "btn_order", reader)
                    }
                    mask = mask and 16.inv()
                }
            }
        }
        reader.endObject()
        // -19 is -1 with bits 1 (2) and 4 (16) cleared, so both btn_action and btn_order were
        // present. Example: {"btn_id":"a","btn_order":3} gives -17, so the reflective path runs
        // and action falls back to NotificationMessage.defaultAction().
        return if (mask == -19) {
            NotificationButton(id, action ?: throw NullPointerException("null cannot be cast to non-null type ir.dorravo.notification.actions.Action"), text, icon, order!!.toInt())
        } else {
            val localConstructor = constructorRef ?: NotificationButton::class.java.getDeclaredConstructor(String::class.java,
                    ActionExecutor::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The last two arguments are the mask and the marker slot, which takes null.
            localConstructor.newInstance(id, action, text, icon, order, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: NotificationButton?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("btn_id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("btn_action")
        actionAdapter.toJson(writer, value.action)
        writer.name("btn_content")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("btn_icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("btn_order")
        intAdapter.toJson(writer, value.order)
        writer.endObject()
    }

    override fun toString(): String {
        // 40 is the exact length: 21 prefix characters, 18 for the class name and one closing
        // parenthesis.
        return buildString(40) {
            append("GeneratedJsonAdapter(")
            append("NotificationButton")
            append(')')
        }
    }
}
