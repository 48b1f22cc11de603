/*
 * Formats each entry as one logcat line and can merge bursts of entries. Direct calls such as
 * warn(tag, message, data) and the LogItem builders both end in log. log drops entries below
 * minLevel, then joins tags, message, data and stack trace. Builders write their data only when
 * logCatData was called. aggregate buffers items under a key and, when the window ends, posts one
 * combined entry on the main thread, guarded by this logger's lock.
 */
package ir.dorravo.internal.log

import android.util.Log

/**
 * The SDK's logger: every entry has a level, a tag (and an optional second tag), a message, an
 * optional throwable and key/value data, and is written to logcat when its level is at least
 * [minLevel].
 */
open class MetrixLogger(private val logTag: String) {

    /**
     * Each level prints at the matching Android priority, with WTF at ASSERT.
     */
    enum class Level(val priority: Int) { TRACE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), WTF(Log.ASSERT) }

    @Volatile
    var minLevel: Level = Level.INFO

    fun log(level: Level, tags: List<String>, message: String?, throwable: Throwable?, data: Map<String, Any?>) {
        // Enum comparison uses declaration order: with minLevel INFO, TRACE and DEBUG return here,
        // while INFO and above are written.
        if (level < minLevel) return
        // Tags ["Storage"], message "Dropping" and data {Key=a} give "[Storage] Dropping
        // {Key=a}". With no message, the throwable's message is used, and otherwise nothing.
        val text = buildString {
            if (tags.isNotEmpty()) append(tags.joinToString(", ", "[", "] "))
            append(message ?: throwable?.message ?: "")
            if (data.isNotEmpty()) append("  ").append(data)
            if (throwable != null) append('\n').append(Log.getStackTraceString(throwable))
        }
        Log.println(level.priority, logTag, text)
    }

    /**
     * Turns the vararg pairs into a map; a repeated key keeps its last value.
     */
    private fun entry(level: Level, tags: List<String>, message: String?, throwable: Throwable?, data: Array<out Pair<String, Any?>>) =
        log(level, tags, message, throwable, data.toMap())

    fun trace(tag: String, message: String, vararg data: Pair<String, Any?>) = entry(Level.TRACE, listOf(tag), message, null, data)
    fun trace(tag: String, message: String, throwable: Throwable?, vararg data: Pair<String, Any?>) = entry(Level.TRACE, listOf(tag), message, throwable, data)
    /**
     * Two tag strings before the message give a "[tag, tag2] " prefix.
     */
    fun trace(tag: String, tag2: String, message: String, vararg data: Pair<String, Any?>) = entry(Level.TRACE, listOf(tag, tag2), message, null, data)
    /**
     * With no message, the throwable's message becomes the text.
     */
    fun trace(tag: String, throwable: Throwable, vararg data: Pair<String, Any?>) = entry(Level.TRACE, listOf(tag), null, throwable, data)

    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) = entry(Level.DEBUG, listOf(tag), message, null, data)
    fun debug(tag: String, message: String, throwable: Throwable?, vararg data: Pair<String, Any?>) = entry(Level.DEBUG, listOf(tag), message, throwable, data)
    fun debug(tag: String, tag2: String, message: String, vararg data: Pair<String, Any?>) = entry(Level.DEBUG, listOf(tag, tag2), message, null, data)
    fun debug(tag: String, throwable: Throwable, vararg data: Pair<String, Any?>) = entry(Level.DEBUG, listOf(tag), null, throwable, data)

    fun info(tag: String, message: String, vararg data: Pair<String, Any?>) = entry(Level.INFO, listOf(tag), message, null, data)
    fun info(tag: String, message: String, throwable: Throwable?, vararg data: Pair<String, Any?>) = entry(Level.INFO, listOf(tag), message, throwable, data)
    fun info(tag: String, tag2: String, message: String, vararg data: Pair<String, Any?>) = entry(Level.INFO, listOf(tag, tag2), message, null, data)
    fun info(tag: String, throwable: Throwable, vararg data: Pair<String, Any?>) = entry(Level.INFO, listOf(tag), null, throwable, data)

    fun warn(tag: String, message: String, vararg data: Pair<String, Any?>) = entry(Level.WARN, listOf(tag), message, null, data)
    fun warn(tag: String, message: String, throwable: Throwable?, vararg data: Pair<String, Any?>) = entry(Level.WARN, listOf(tag), message, throwable, data)
    fun warn(tag: String, tag2: String, message: String, vararg data: Pair<String, Any?>) = entry(Level.WARN, listOf(tag, tag2), message, null, data)
    fun warn(tag: String, throwable: Throwable, vararg data: Pair<String, Any?>) = entry(Level.WARN, listOf(tag), null, throwable, data)

    fun error(tag: String, message: String, vararg data: Pair<String, Any?>) = entry(Level.ERROR, listOf(tag), message, null, data)
    fun error(tag: String, message: String, throwable: Throwable?, vararg data: Pair<String, Any?>) = entry(Level.ERROR, listOf(tag), message, throwable, data)
    fun error(tag: String, tag2: String, message: String, vararg data: Pair<String, Any?>) = entry(Level.ERROR, listOf(tag, tag2), message, null, data)
    fun error(tag: String, throwable: Throwable, vararg data: Pair<String, Any?>) = entry(Level.ERROR, listOf(tag), null, throwable, data)

    fun wtf(tag: String, message: String, vararg data: Pair<String, Any?>) = entry(Level.WTF, listOf(tag), message, null, data)
    fun wtf(tag: String, message: String, throwable: Throwable?, vararg data: Pair<String, Any?>) = entry(Level.WTF, listOf(tag), message, throwable, data)
    fun wtf(tag: String, tag2: String, message: String, vararg data: Pair<String, Any?>) = entry(Level.WTF, listOf(tag, tag2), message, null, data)
    fun wtf(tag: String, throwable: Throwable, vararg data: Pair<String, Any?>) = entry(Level.WTF, listOf(tag), null, throwable, data)

    /** Builders for one entry: `Mlog.info.message(..).withTag(..).withData(k, v).log()`. */
    val trace get() = LogItem(this, Level.TRACE)
    /**
     * Each getter access makes a fresh builder, so chained calls never leak into another entry.
     */
    val debug get() = LogItem(this, Level.DEBUG)
    val info get() = LogItem(this, Level.INFO)
    val warn get() = LogItem(this, Level.WARN)
    val error get() = LogItem(this, Level.ERROR)

    /**
     * Open so that AggregatedLogItem can reuse its fields. toLogCat starts false, so data is
     * dropped unless logCatData is called.
     */
    open class LogItem(private val logger: MetrixLogger, val level: Level) {
        var message: String? = null
        val tags = mutableListOf<String>()
        val data = linkedMapOf<String, Any?>()
        var throwable: Throwable? = null
        var toLogCat = false

        fun message(message: String) = apply { this.message = message }
        fun withTag(vararg tags: String) = apply { this.tags += tags }
        fun withData(key: String, value: Any?) = apply { data[key] = value }
        fun withError(throwable: Throwable) = apply { this.throwable = throwable }
        fun logCatData() = apply { toLogCat = true }
        // Without logCatData an empty map is passed, so withData values never reach logcat; tags,
        // message and throwable always do.
        fun log() = logger.log(level, tags, message, throwable, if (toLogCat) data else emptyMap())

        /**
         * Entries logged through [aggregate] under the same key within the window are merged into
         * one entry; [summary] writes that entry's message and data.
         */
        fun aggregate(key: String, windowMillis: Long, summary: AggregatedLogItem.() -> Unit) =
            logger.aggregate(this, key, windowMillis, summary)
    }

    /**
     * Collects the items merged into one aggregated entry, so summary can read them through
     * getLogs.
     */
    class AggregatedLogItem(logger: MetrixLogger, level: Level) : LogItem(logger, level) {
        private val logs = mutableListOf<LogItem>()
        fun getLogs(): List<LogItem> = logs
        internal fun add(item: LogItem) { logs += item }
    }

    /**
     * Holds one pending aggregate per key; the key exists only while its window is open.
     */
    private val aggregations = HashMap<String, AggregatedLogItem>()

    @Synchronized
    private fun aggregate(item: LogItem, key: String, windowMillis: Long, summary: AggregatedLogItem.() -> Unit) {
        val pending = aggregations[key]
        // Inside the window an item is only collected, not logged, and its own tags and level are
        // ignored.
        if (pending != null) {
            pending.add(item)
            return
        }
        // The first item sets the level and tags of the combined entry.
        val aggregated = AggregatedLogItem(this, item.level).also { it.add(item); it.tags += item.tags }
        aggregations[key] = aggregated
        // Runs on the main looper. Items at 0, 200 and 400 ms with a 1000 ms window give one entry
        // at about 1000 ms, and its summary sees three logs. An item at 1200 ms starts a new
        // window.
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            // The key is removed before summary runs, so items logged during summary start a new
            // window instead of joining this one.
            synchronized(this) { aggregations.remove(key) }
            aggregated.summary()
            aggregated.logCatData().log()
        }, windowMillis)
    }
}
