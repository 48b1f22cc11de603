/*
 * Wraps one private preferences file. Scalars are StoredValue handles that read the file on every
 * get and write with apply, so there is no cache to go stale. Maps and sets are loaded into memory
 * once and rewritten whole, as one JSON string, after each change. Value adapters come from the
 * shared Moshi, from a JsonAdapter the caller supplies, or from a Moshi extended with an adapter
 * object the caller supplies.
 */
package ir.dorravo.internal

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ir.dorravo.internal.log.Mlog
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.nowMillis
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Values, maps and sets kept in the SDK's shared preferences. Objects are stored as JSON through
 * [MetrixMoshi]; every write is applied at once. Numbers are also read from the strings a config
 * update stores (ConfigPersister).
 */
class MetrixStorage(context: Context, private val moshi: MetrixMoshi) {
    val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun storedString(key: String, default: String) =
        StoredValue(key, default, { getString(key, default) ?: default }, { putString(key, it) })

    /**
     * Reading through all accepts a stored Int or a numeric string: "42" gives 42, while "4x" or a
     * value too large for Int gives the default. Writes always store a real Int.
     */
    fun storedInt(key: String, default: Int) =
        StoredValue(key, default, { all[key]?.toString()?.toIntOrNull() ?: default }, { putInt(key, it) })

    fun storedLong(key: String, default: Long) =
        StoredValue(key, default, { all[key]?.toString()?.toLongOrNull() ?: default }, { putLong(key, it) })

    fun storedBoolean(key: String, default: Boolean) =
        StoredValue(key, default, { getBoolean(key, default) }, { putBoolean(key, it) })

    /**
     * The adapter is fetched once here, so later enhancements are not seen. Unparseable JSON reads
     * as the default instead of throwing.
     */
    fun <T> storedObject(key: String, default: T, type: Class<T>): StoredValue<T> {
        val adapter = moshi.adapter(type)
        return StoredValue(key, default, {
            getString(key, null)?.let {
                try { adapter.fromJson(it) } catch (e: Exception) { null }
            } ?: default
        }, { putString(key, adapter.toJson(it)) })
    }

    /**
     * A map stored under [preferenceKey]. [valueAdapter] is either a JsonAdapter for the values or
     * an object with Moshi's @ToJson/@FromJson methods; entries older than [expirationTime] are
     * dropped when the map is loaded.
     */
    @JvmOverloads
    fun <T> createStoredMap(
        preferenceKey: String,
        valueType: Class<T>,
        valueAdapter: Any? = null,
        expirationTime: Time? = null
    ): PersistedMap<T> = PersistedMap(preferences, preferenceKey, adapterFor(valueType, valueAdapter), expirationTime)

    fun <T> createStoredSet(preferenceKey: String, valueType: Class<T>, valueAdapter: Any? = null): PersistedSet<T> =
        PersistedSet(preferences, preferenceKey, adapterFor(valueType, valueAdapter))

    /**
     * An adapter object is added to a builder copied from the current shared Moshi. The copy has
     * the SDK's adapters, but not ones added by later enhancements.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> adapterFor(valueType: Class<T>, valueAdapter: Any?): JsonAdapter<T> = when (valueAdapter) {
        null -> moshi.adapter(valueType)
        is JsonAdapter<*> -> valueAdapter as JsonAdapter<T>
        else -> moshi.moshi.newBuilder().add(valueAdapter).build().adapter(valueType)
    }

    inner class StoredValue<T>(
        private val key: String,
        private val default: T,
        private val read: SharedPreferences.() -> T,
        private val write: SharedPreferences.Editor.(T) -> Unit
    ) : ReadWriteProperty<Any?, T> {
        fun get(): T = preferences.read()
        /**
         * apply queues the disk write; later reads in this process already see the new value.
         */
        fun set(value: T) = preferences.edit().also { it.write(value) }.apply()
        fun delete() = preferences.edit().remove(key).apply()
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = get()
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = set(value)
    }

    companion object {
        const val PREFERENCES_NAME = "metrix_store"
    }
}

/**
 * A map kept as one JSON object in shared preferences: `{key: {"v": value, "t": savedAtMillis}}`.
 */
class PersistedMap<T> internal constructor(
    private val preferences: SharedPreferences,
    private val preferenceKey: String,
    private val valueAdapter: JsonAdapter<T>,
    private val expirationTime: Time?
) : AbstractMutableMap<String, T>() {
    private val store = LinkedHashMap<String, T>()
    /**
     * Save times are kept per key, so each entry can expire on its own at the next load.
     */
    private val savedAt = HashMap<String, Long>()
    /**
     * A plain Moshi is enough because valueAdapter turns values into JSON trees before this
     * adapter sees them. This adapter reads numbers as Double, which is why "t" is converted
     * through Number.
     */
    private val rawAdapter = com.squareup.moshi.Moshi.Builder().build()
        .adapter<Map<String, Map<String, Any?>>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    init {
        val raw = preferences.getString(preferenceKey, null)
        if (raw != null) {
            try {
                val now = nowMillis()
                rawAdapter.fromJson(raw)?.forEach { (key, entry) ->
                    val time = (entry["t"] as? Number)?.toLong() ?: now
                    // An entry older than the limit is skipped. With a one-hour limit of 3,600,000
                    // ms, an entry saved 4,000,000 ms ago is dropped and one saved 3,000,000 ms
                    // ago is kept. A dropped entry stays in preferences until the next save
                    // rewrites the map.
                    if (expirationTime != null && now - time > expirationTime.toMillis()) return@forEach
                    valueAdapter.fromJsonValue(entry["v"])?.let { store[key] = it; savedAt[key] = time }
                }
            } catch (e: Exception) {
                // Entries read before the failure stay loaded; the rest are lost at the next save.
                Mlog.warn("Storage", "Dropping unreadable stored map", e, "Key" to preferenceKey)
            }
        }
    }

    override val entries: MutableSet<MutableMap.MutableEntry<String, T>>
        get() = store.entries

    @Synchronized
    override fun put(key: String, value: T): T? {
        val old = store.put(key, value)
        savedAt[key] = nowMillis()
        save()
        return old
    }

    @Synchronized
    override fun remove(key: String): T? = store.remove(key).also { savedAt.remove(key); save() }

    @Synchronized
    override fun clear() { store.clear(); savedAt.clear(); save() }

    @Synchronized
    fun save() {
        // The whole map is serialized on every change, so each put costs time in proportion to the
        // map's size.
        val raw = store.mapValues { (key, value) -> mapOf("v" to valueAdapter.toJsonValue(value), "t" to savedAt[key]) }
        preferences.edit().putString(preferenceKey, rawAdapter.toJson(raw)).apply()
    }
}

/** A set kept as one JSON array in shared preferences. */
class PersistedSet<T> internal constructor(
    private val preferences: SharedPreferences,
    private val preferenceKey: String,
    private val valueAdapter: JsonAdapter<T>
) : AbstractMutableSet<T>() {
    private val values = LinkedHashSet<T>()
    private val listAdapter = com.squareup.moshi.Moshi.Builder().build()
        .adapter<List<Any?>>(Types.newParameterizedType(List::class.java, Any::class.java))

    init {
        preferences.getString(preferenceKey, null)?.let { raw ->
            try {
                // Items that the adapter reads as null are skipped.
                listAdapter.fromJson(raw)?.forEach { item -> valueAdapter.fromJsonValue(item)?.let { values += it } }
            } catch (e: Exception) {
                Mlog.warn("Storage", "Dropping unreadable stored set", e, "Key" to preferenceKey)
            }
        }
    }

    override val size get() = values.size

    override fun iterator(): MutableIterator<T> {
        val inner = values.iterator()
        return object : MutableIterator<T> {
            override fun hasNext() = inner.hasNext()
            override fun next() = inner.next()
            // Removing through the iterator saves after each element.
            override fun remove() { inner.remove(); save() }
        }
    }

    @Synchronized
    override fun add(element: T): Boolean {
        // Removing first moves a re-added element to the end, so the stored order puts the most
        // recently added element last.
        values.remove(element)
        values.add(element)
        save()
        return true
    }

    @Synchronized
    fun save() {
        preferences.edit().putString(preferenceKey, listAdapter.toJson(values.map { valueAdapter.toJsonValue(it) })).apply()
    }
}
