/*
 * Reads and writes IntentAction as a JSON object with up to five keys. One string adapter serves
 * the three text fields and one list adapter serves the two list fields. fromJson collects values
 * by key and records in a bit mask which keys were seen. It then builds the object through the
 * plain constructor when all five keys appeared, or otherwise through the Kotlin defaults
 * constructor, which it looks up by reflection and caches. toJson writes the same five keys in a
 * fixed order.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```kotlin
 * class IntentActionJsonAdapter : JsonAdapter<IntentAction>
 * ```
 *
 * It parses and writes [IntentAction] for [Moshi].
 *
 */
class IntentActionJsonAdapter(moshi: Moshi) : JsonAdapter<IntentAction>() {
    /**
     * The order of these names fixes the indexes that selectName returns, so the branches in
     * fromJson must stay in step with it; a name not listed gives -1 and is skipped with its
     * value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uri",
        "action",
        "category",
        "market_package_name",
        "resolvers")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String>(
        String::class.java, emptySet(), "data")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "categories")

    @Volatile private var constructorRef: Constructor<IntentAction>? = null

    /**
     * converts json object to [IntentAction] object
     */
    override
    fun fromJson(reader: JsonReader): IntentAction {
        var uri: String? = null
        var action: String? = null
        var categories: List<String>? = null
        var `package`: String? = null
        var resolvers: List<String>? = null

        // Starts with all bits set; bits 0 to 4 stand for the five keys, and each is cleared when
        // its key is read, even if the value is JSON null, so an explicit null is passed on rather
        // than replaced by a default.
        var mask0 = -1

        reader.beginObject()

        // If a key appears more than once, its last value is the one kept.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    uri = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    action = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    categories = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    `package` = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    resolvers = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -0x20 has only bits 0 to 4 clear, meaning every key was present. Example: with only uri
        // and action present the mask is -4, bits 2 to 4 stay set, and the else branch runs so
        // categories, package and resolvers get their declared defaults.
        return if (mask0 == -0x20) {
            IntentAction(
                uri,
                action,
                categories,
                `package`,
                resolvers)
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef
                    ?: IntentAction::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        List::class.java,
                        String::class.java,
                        List::class.java,
                        Int::class.java,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            // The mask tells the constructor which arguments to replace with defaults, and the
            // final null fills the marker parameter.
            localConstructor.newInstance(
                uri,
                action,
                categories,
                `package`,
                resolvers,
                mask0,
                null)
        }
    }

    /**
     * converts [IntentAction] object to json string as follows
     *
     * ```json
     *     {
     *         "uri":"URI",
     *         "action":"ACTION",
     *         "category": [
     *              "....."
     *         ],
     *         "market_package_name": "PACKAGE_NAME",
     *         "resolvers": [
     *              "....."
     *         ]
     *      }
     *```
     */
    override
    fun toJson(writer: JsonWriter, value: IntentAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("uri")
        // The uri key is written from the data property, matching the first constructor argument
        // that fromJson fills from uri.
        nullableStringAdapter.toJson(writer, value.data)
        writer.name("action")
        nullableStringAdapter.toJson(writer, value.action)
        writer.name("category")
        nullableListOfStringAdapter.toJson(writer, value.categories)
        writer.name("market_package_name")
        nullableStringAdapter.toJson(writer, value.marketPackageName)
        writer.name("resolvers")
        nullableListOfStringAdapter.toJson(writer, value.resolvers)
        writer.endObject()
    }

    override
    fun toString(): String {
        // 34 is the exact length of GeneratedJsonAdapter(IntentAction): 21 + 12 + 1.
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("IntentAction")
            append(')')
        }
    }
}
