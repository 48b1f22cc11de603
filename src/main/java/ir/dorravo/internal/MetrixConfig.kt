/*
 * Keeps the SDK configuration as a persistent map of strings and serves typed reads from it. Each
 * getter reads the raw string, parses it on demand and falls back to the caller's default when the
 * key is absent or empty, logging a warning when a present value cannot be parsed. fetchConfig
 * merges a server response into the same map. initializeReporting schedules the periodic fetch
 * task, reading its interval from that map and defaulting to three days.
 */
package ir.dorravo.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ir.dorravo.api.ApiServiceHolder
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.tasks.ConfigFetchTask
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.callBy
import ir.dorravo.utils.common.days
import ir.dorravo.utils.common.millis

/**
 * Metrix configuration storage.
 */
internal class MetrixConfig(
    private val taskScheduler: TaskScheduler,
    private val networkCourier: ApiServiceHolder,
    private val moshi: MetrixMoshi,
    storage: MetrixStorage
) {
    /**
     * Values persist under the name "sdk-config"; every entry is kept as a raw string and parsed
     * only when a getter reads it.
     */
    private val store = storage.createStoredMap<String>(
        "sdk-config",
        String::class.java
    )

    /**
     * Treats a missing key and an empty stored value alike as null, so every typed getter returns
     * its default for both without logging.
     */
    private fun getStringOrNull(key: String): String? {
        val res = getString(key, "")
        return if (res.isEmpty()) null else res
    }

    /**
     * A null result from the adapter, such as a stored JSON null, yields the default silently;
     * only a parse exception is logged.
     */
    fun <T> getObject(key: String, defaultValue: T, adapter: JsonAdapter<T>): T {
        val valString = getStringOrNull(key) ?: return defaultValue
        return try {
            adapter.fromJson(valString) ?: defaultValue
        } catch (e: Exception) {
            logInvalidValue(key, valString, "object")
            defaultValue
        }
    }

    /**
     * Reads a JSON array whose element type is given at runtime by building a List<type>
     * parameterized type; a missing key, a JSON null or a malformed array all return defaultValue.
     */
    fun <T> getObjectList(
        key: String,
        type: Class<T>,
        defaultValue: List<T> = emptyList()
    ): List<T> =
        getStringOrNull(key)
            ?.let {
                // The adapter is resolved before parsing, so a failure here is not treated as an invalid value
                val adapter = moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, type))
                try {
                    adapter.fromJson(it) ?: defaultValue
                } catch (ex: Exception) {
                    logInvalidValue(key, it, "object list")
                    defaultValue
                }
            }
            ?: defaultValue

    private fun logInvalidValue(key: String, value: String, type: String) = Mlog.warn(
        "Config",
        "There was an invalid $type value in the config store",
        "key" to key,
        "value" to value
    )

    fun <T> getObject(key: String, valueType: Class<T>, defaultValue: T) =
        getObject(key, defaultValue, moshi.adapter(valueType))

    fun <T> getObjectList(
        key: String,
        type: Class<T>,
        defaultValue: List<T> = emptyList(),
        adapter: JsonAdapter<T>?
    ): List<T> {
        // When an adapter is given, it is added through moshi.enhance with the builder's add for
        // the element type before delegating to the overload above, which resolves its list
        // adapter from moshi.
        adapter?.let { moshi.enhance { builder -> builder.add(type, adapter) } }
        return getObjectList(key, type, defaultValue)
    }

    /**
     * Merges the fetched map into the store with putAll, so keys absent from the response keep
     * their old values; on failure the task result asks for a retry instead of failing.
     */
    internal fun fetchConfig(result: TaskResult) {
        networkCourier.apiService.getConfig("2.4.1", 200040199, MetrixInternals.appId)
            .callBy(
                onSuccess = {
                    Mlog.debug("Config", "New SDK config was retrieved successfully.", "Config" to it)
                    store.putAll(it)
                    result.success()
                },
                onFailure = {
                    Mlog.error("Config", "Failure trying to get SDK config. Scheduling a retry.", it)
                    result.retry()
                }
            )
    }

    /**
     * Returns the same stored map instance, not a copy.
     */
    fun getAllConfig() = store

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val valString = getStringOrNull(key) ?: return defaultValue
        // Only "true" or "false" in any letter case is accepted: "TRUE" gives true, while "1" or
        // "yes" is logged and the default returned.
        return if (valString.equals("true", ignoreCase = true) || valString.equals("false", ignoreCase = true)) {
            valString.toBoolean()
        } else {
            logInvalidValue(key, valString, "boolean")
            defaultValue
        }
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        val valString = getStringOrNull(key) ?: return defaultValue
        return valString.toFloatOrNull() ?: run {
            logInvalidValue(key, valString, "float")
            defaultValue
        }
    }

    fun getInteger(key: String, defaultValue: Int): Int {
        val valString = getStringOrNull(key) ?: return defaultValue
        // toIntOrNull rejects decimals and out-of-range numbers, so "12.5" or "3000000000" logs a
        // warning and returns the default.
        return valString.toIntOrNull() ?: run {
            logInvalidValue(key, valString, "integer")
            defaultValue
        }
    }

    fun getIntegerList(key: String, defaultValue: List<Int> = emptyList()): List<Int> {
        val valString = getStringOrNull(key) ?: return defaultValue
        val type = Types.newParameterizedType(List::class.java, Integer::class.java)
        val adapter = moshi.adapter<List<Int>>(type)
        return try {
            adapter.fromJson(valString) ?: defaultValue
        } catch (e: Exception) {
            logInvalidValue(key, valString, "integer list")
            defaultValue
        }
    }

    fun getLong(key: String, defaultValue: Long): Long {
        val valString = getStringOrNull(key) ?: return defaultValue
        return valString.toLongOrNull() ?: run {
            logInvalidValue(key, valString, "long")
            defaultValue
        }
    }

    fun getString(key: String, defaultValue: String): String {
        return store[key] ?: defaultValue
    }

    fun getStringList(key: String, defaultValue: List<String> = emptyList()): List<String> {
        val valString = getStringOrNull(key) ?: return defaultValue
        val type = Types.newParameterizedType(List::class.java, String::class.java)
        val adapter = moshi.adapter<List<String>>(type)
        return try {
            adapter.fromJson(valString) ?: defaultValue
        } catch (e: Exception) {
            logInvalidValue(key, valString, "string list")
            defaultValue
        }
    }

    fun getTime(key: String, defaultValue: Time): Time {
        return getStringOrNull(key)
            ?.let {
                // A number such as "60000" becomes 60000 milliseconds; a non-numeric value is
                // logged with the label "long", and the null from apply falls through to
                // defaultValue.
                it.toLongOrNull()
                    // The stored value is read as milliseconds
                    ?.millis
                    ?: null.apply { logInvalidValue(key, it, "long") }
            }
            ?: defaultValue
    }

    /**
     * The interval is read from "configUpdateInterval" at call time, so it reflects only config
     * already stored when this runs.
     */
    internal fun initializeReporting() {
        taskScheduler.schedulePeriodicTask(
            ConfigFetchTask.ConfigFetchTaskParams(getTime("configUpdateInterval", 3L.days))
        )
    }
}
