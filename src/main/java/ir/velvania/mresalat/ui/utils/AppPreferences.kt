/*
 * All reads and writes go through one SharedPreferences handle opened by init. put stores a value
 * by its runtime type, get converts a stored value of another type, and every other name forwards
 * to these two. init must run before anything else here, because touching the lateinit handle
 * earlier throws.
 */
package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preference store (tokens, user info, flags). A string that was never stored reads
 * as "0", which the code takes as "not logged in" / "not set". The callers use several names for
 * the same read and write; each is one line here.
 */
object AppPreferences {

    /**
     * Changing this name opens a different file, and values stored under the old one are no longer
     * read.
     */
    private const val FILE_NAME = "mresalat_prefs"

    /**
     * The Java getter is renamed so it does not clash with the getPreferences function below.
     */
    @get:JvmName("sharedPreferences")
    @JvmStatic
    lateinit var preferences: SharedPreferences
        private set

    @JvmStatic
    fun init(context: Context) {
        if (!::preferences.isInitialized) {
            // The application context keeps no Activity alive through this object.
            preferences = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        }
    }

    @JvmStatic
    fun initialize(context: Context) = init(context)

    @JvmStatic
    fun getPreferences(): SharedPreferences = preferences

    /** Stores a String, Boolean, Int, Long or Float under its own type; null removes the key. */
    @JvmStatic
    fun put(key: String, value: Any?) {
        val editor = preferences.edit()
        // A Double is stored as a Float and reads back as one, with float precision; any other
        // type is stored as its toString text.
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Double -> editor.putFloat(key, value.toFloat())
            else -> editor.putString(key, value.toString())
        }
        // apply updates memory at once and writes to disk in the background, with no result
        // reported.
        editor.apply()
    }

    @JvmStatic fun set(key: String, value: Any?) = put(key, value)
    @JvmStatic fun save(key: String, value: Any?) = put(key, value)
    @JvmStatic fun saveValue(key: String, value: Any?) = put(key, value)
    @JvmStatic fun putPreference(key: String, value: Any?) = put(key, value)
    @JvmStatic fun putString(key: String, value: String) = put(key, value)
    @JvmStatic fun setString(key: String, value: String) = put(key, value)
    @JvmStatic fun saveString(key: String, value: String) = put(key, value)
    @JvmStatic fun putBoolean(key: String, value: Boolean) = put(key, value)

    /** The stored value, or [defaultValue] when the key is missing or holds another type. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> get(key: String, defaultValue: T): T {
        val value = preferences.all[key] ?: return defaultValue
        // Conversion runs only when the stored type differs from the default's: stored Int 5 with
        // default "0" gives "5", stored "12" with default 0 gives 12, and stored "TRUE" with
        // default false gives false, since the strict parse accepts only lowercase "true" and
        // "false".
        if (defaultValue != null && defaultValue!!::class.javaObjectType != value::class.javaObjectType) {
            return when (defaultValue) {
                is String -> value.toString() as T
                is Int -> ((value as? Number)?.toInt() ?: value.toString().toIntOrNull() ?: defaultValue) as T
                is Long -> ((value as? Number)?.toLong() ?: value.toString().toLongOrNull() ?: defaultValue) as T
                is Boolean -> (value.toString().toBooleanStrictOrNull() ?: defaultValue) as T
                else -> defaultValue
            }
        }
        // With a null default no conversion happens, and the stored value is cast as is.
        return value as T
    }

    /** The stored value, or the type's "not set" value: "0", false or 0. */
    inline fun <reified T> get(key: String): T = get(key, unsetValue(T::class.java))

    inline fun <reified T> getPreference(key: String): T = get(key)

    @JvmStatic fun <T> getData(key: String, defaultValue: T): T = get(key, defaultValue)

    @JvmStatic fun getString(key: String, defaultValue: String?): String? = get(key, defaultValue)

    /**
     * A missing key gives "", unlike getValueFromPreference, which gives "0".
     */
    @JvmStatic fun getString(key: String): String = get(key, "")

    @JvmStatic fun getValueFromPreference(key: String): String = get(key, "0")

    @Suppress("UNCHECKED_CAST")
    @PublishedApi
    internal fun <T> unsetValue(type: Class<T>): T = when (type) {
        // Any other type, String included, gets "0".
        java.lang.Boolean::class.java -> false
        java.lang.Integer::class.java -> 0
        java.lang.Long::class.java -> 0L
        java.lang.Float::class.java -> 0f
        else -> "0"
    } as T
}
