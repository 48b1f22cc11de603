/*
 * Lets Moshi read and write a class hierarchy whose JSON objects name their subtype in one string
 * field. Subtypes are registered with a label and an adapter factory before this factory is added
 * to Moshi. create then returns a RuntimeJsonAdapter, which builds each subtype adapter once and
 * caches it. Reading parses the whole value and picks an adapter by label; writing adds the label
 * back to the subtype adapter's output.
 */
package ir.dorravo.notification.utils.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * A polymorphic adapter factory for [baseType]: the string field [labelKey] of each JSON object
 * names the subtype to read; the subtype's adapter comes from the factory registered with it.
 * Objects with an unknown label go to the default adapter; a read that fails gives the fallback
 * value, when one is set.
 */
class RuntimeJsonAdapterFactory<T : Any> private constructor(
    private val baseType: Class<T>,
    private val labelKey: String
) : JsonAdapter.Factory {
    private val labelToFactory = linkedMapOf<String, (Moshi) -> JsonAdapter<*>>()
    private val typeToLabel = linkedMapOf<Class<*>, String>()
    private var defaultFactory: ((Moshi) -> JsonAdapter<*>)? = null
    private var fallbackValue: T? = null

    fun registerSubtype(label: String, subtype: Class<out T>, adapterFactory: (Moshi) -> JsonAdapter<*>): RuntimeJsonAdapterFactory<T> {
        // Duplicates are rejected, e.g. a second subtype under an existing label throws
        // IllegalArgumentException.
        require(label !in labelToFactory && subtype !in typeToLabel) { "Labels and types must be unique" }
        labelToFactory[label] = adapterFactory
        typeToLabel[subtype] = label
        return this
    }

    fun registerDefault(adapterFactory: (Moshi) -> JsonAdapter<*>): RuntimeJsonAdapterFactory<T> {
        defaultFactory = adapterFactory
        return this
    }

    fun setFallbackValueOnError(value: T): RuntimeJsonAdapterFactory<T> {
        fallbackValue = value
        return this
    }

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Only an unqualified request for the exact base type is served here. A request for a
        // subtype passes on to other factories, so a subtype factory that calls moshi.adapter on
        // its own class never loops back to this one.
        if (Types.getRawType(type) != baseType || annotations.isNotEmpty()) return null
        return RuntimeJsonAdapter(moshi).nullSafe()
    }

    @Suppress("UNCHECKED_CAST")
    private inner class RuntimeJsonAdapter(private val moshi: Moshi) : JsonAdapter<T>() {
        private val adapters = mutableMapOf<String, JsonAdapter<Any>>()

        private fun adapterFor(label: String?): JsonAdapter<Any>? {
            val factory = (label?.let { labelToFactory[it] } ?: defaultFactory) ?: return null
            // Every label that has no factory of its own shares the one cached default adapter,
            // stored under the empty key.
            val key = if (label != null && label in labelToFactory) label else ""
            return adapters.getOrPut(key) { factory(moshi) as JsonAdapter<Any> }
        }

        override fun fromJson(reader: JsonReader): T? {
            // The whole value is consumed before any check, so after a fallback the reader already
            // sits past this object and the surrounding parse continues.
            val value = reader.readJsonValue()
            return try {
                val map = value as? Map<*, *> ?: throw JsonDataException("Expected an object for ${baseType.simpleName}")
                val label = map[labelKey] as? String
                val adapter = adapterFor(label)
                    ?: throw JsonDataException("Missing or unknown label '$label' for ${baseType.simpleName}")
                adapter.fromJsonValue(map) as T
            } catch (e: Exception) {
                // Any failure, an unknown label included, yields the fallback when one is set;
                // otherwise errors other than JsonDataException are wrapped in one.
                fallbackValue ?: throw (e as? JsonDataException ?: JsonDataException(e))
            }
        }

        override fun toJson(writer: JsonWriter, value: T?) {
            value ?: run { writer.nullValue(); return }
            // The lookup uses the exact runtime class. A subclass that was not registered finds no
            // label, so it goes to the default adapter when there is one and is written without a
            // label field.
            val label = typeToLabel[value.javaClass]
            val adapter = adapterFor(label) ?: throw IllegalArgumentException("Unregistered subtype ${value.javaClass}")
            val json = (adapter.toJsonValue(value) as? Map<*, *>)?.toMutableMap() ?: mutableMapOf()
            if (label != null) json[labelKey] = label
            moshi.adapter(Any::class.java).toJson(writer, json)
        }
    }

    companion object {
        @JvmStatic
        fun <T : Any> of(baseType: Class<T>, labelKey: String): RuntimeJsonAdapterFactory<T> =
            RuntimeJsonAdapterFactory(baseType, labelKey)
    }
}
