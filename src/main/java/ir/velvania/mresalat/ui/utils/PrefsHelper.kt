package ir.velvania.mresalat.ui.utils

/**
 * Typed reads of the app's preferences (AppPreferences.preferences). A value never stored reads as
 * the type's empty value; for strings that is "0", the same value logout writes over the tokens,
 * so "0" means "absent" to every caller.
 */
object PrefsHelper {
    inline fun <reified T> get(key: String): T {
        val prefs = AppPreferences.preferences
        val value: Any = when (T::class) {
            String::class -> prefs.getString(key, "0") ?: "0"
            Boolean::class -> prefs.getBoolean(key, false)
            Int::class -> prefs.getInt(key, 0)
            Long::class -> prefs.getLong(key, 0L)
            Float::class -> prefs.getFloat(key, 0f)
            else -> throw IllegalArgumentException("Unsupported preference type ${T::class.java.name} for $key")
        }
        return value as T
    }
}
