/*
 * Moshi adapter for DialogAction. It reads the five JSON keys and records in a bit mask which
 * defaulted ones were present. When icon, buttons and inputs were all read, it calls the primary
 * constructor. Otherwise it reflectively calls the Kotlin synthetic defaults constructor with the
 * mask, so the missing parameters take their declared defaults. Writing emits the five names in
 * constructor order.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import ir.dorravo.notification.messages.downstream.NotificationButton

import java.lang.reflect.Constructor

internal class DialogActionJsonAdapter(moshi: Moshi) : JsonAdapter<DialogAction>() {
    /**
     * Holds the defaults constructor after the first lookup so reflection runs once. Volatile
     * makes a value set on one thread visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<DialogAction>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DialogAction)"
    /**
     * The position in this list is what selectName returns: title 0, content 1, icon 2, buttons 3,
     * inputs 4. Any other key returns -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "title", "content", "icon", "buttons", "inputs"
    )

    /**
     * One nullable-string adapter serves title, content and icon.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(
                    String::class.java, emptySet(), "title"
            )
    private val listOfNotificationButtonAdapter: JsonAdapter<List<NotificationButton>> =
            moshi.adapter<List<NotificationButton>>(
                    Types.newParameterizedType(
                            List::class.java,
                            NotificationButton::class.java
                    ), emptySet(), "buttons"
            )
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter<List<String>>(
                    Types.newParameterizedType(
                            List::class.java,
                            String::class.java
                    ), emptySet(), "inputs"
            )

    override fun fromJson(reader: JsonReader): DialogAction {
        var title: String? = null
        var content: String? = null
        var icon: String? = null
        // buttons and inputs stay null when absent. The mask then makes the defaults constructor
        // substitute empty lists.
        var buttons: List<NotificationButton>? = null
        var inputs: List<String>? = null
        // One bit per defaulted constructor parameter; a cleared bit means the value was read
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> content = nullableStringAdapter.fromJson(reader)
                2 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    // Clears bit 2, which belongs to iconUrl, the third constructor parameter.
                    // Bits 0 and 1 are never cleared because title and content have no defaults.
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    buttons = listOfNotificationButtonAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("buttons", "buttons", reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    inputs = listOfStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("inputs", "inputs", reader)
                    mask = mask and (1 shl 4).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were present in the JSON
        if (mask == -29) {
            // Bits 3 and 4 are cleared only after a non-null list was assigned, so at this point
            // buttons and inputs both hold lists.
            return DialogAction(
                    title = title,
                    content = content,
                    iconUrl = icon,
                    buttons = buttons as List<NotificationButton>,
                    inputs = inputs as List<String>
            )
        }
        // Use the synthetic defaults constructor for missing values
        val localConstructor: Constructor<DialogAction> = this.constructorRef
                ?: DialogAction::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        List::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // Example: JSON holding only title leaves the mask at -1, so iconUrl becomes null and
        // buttons and inputs become empty lists. The trailing null fills the
        // DefaultConstructorMarker parameter.
        return localConstructor.newInstance(
                title,
                content,
                icon,
                buttons,
                inputs,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: DialogAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value.content)
        // iconUrl is written under the JSON name icon, the same key the reader maps to option
        // index 2.
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.iconUrl)
        writer.name("buttons")
        listOfNotificationButtonAdapter.toJson(writer, value.buttons)
        writer.name("inputs")
        listOfStringAdapter.toJson(writer, value.inputs)
        writer.endObject()
    }
}
