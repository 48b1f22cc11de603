/*
 * Holds the shared Moshi and a growing list of builder callbacks. Each enhance appends a callback
 * and rebuilds from scratch with all of them, so the newest instance has every adapter registered
 * so far. Adapters already fetched from an older instance keep their old behavior.
 */
package ir.dorravo.internal

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import ir.dorravo.internal.messaging.message.Message
import ir.dorravo.utils.common.Millis
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.millis
import java.lang.reflect.Type
import java.util.Date

/**
 * The SDK's shared Moshi. Modules add their adapters with [enhance]; the instance is rebuilt so
 * that adapters asked for later see them. Generated `*JsonAdapter`s are found by name, other
 * Kotlin classes are read by reflection as a last resort.
 */
class MetrixMoshi(vararg initial: (Moshi.Builder) -> Unit) {
    private val enhancers = mutableListOf<(Moshi.Builder) -> Unit>()

    /**
     * Initializers run in declaration order, so this first build sees no initial enhancers; the
     * init block rebuilds once they have been added.
     */
    @Volatile
    var moshi: Moshi = build()
        private set

    init {
        enhancers += initial
        moshi = build()
    }

    @Synchronized
    fun enhance(enhancer: (Moshi.Builder) -> Unit) {
        enhancers += enhancer
        moshi = build()
    }

    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)
    fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)

    /**
     * Adapters added first take priority: the time, date and message adapters, then the enhancers
     * in the order they were added. The reflective factory comes last, so it only handles types
     * nothing else claimed.
     */
    private fun build(): Moshi = Moshi.Builder()
        .add(TimeAdapter())
        .add(DateAdapter())
        .add(Message.AdapterFactory)
        .also { builder -> enhancers.forEach { it(builder) } }
        .addLast(KotlinJsonAdapterFactory())
        .build()

    /** A [Time] is written as milliseconds, with or without the [Millis] qualifier. */
    class TimeAdapter {
        @ToJson fun toJson(time: Time): Long = time.toMillis()
        @FromJson fun fromJson(value: Long): Time = millis(value)
        @ToJson fun toJsonMillis(@Millis time: Time): Long = time.toMillis()
        @FromJson @Millis fun fromJsonMillis(value: Long): Time = millis(value)
    }

    /** A [Date] is written as milliseconds since the epoch. */
    class DateAdapter {
        @ToJson fun toJson(date: Date): Long = date.time
        @FromJson fun fromJson(value: Long): Date = Date(value)
    }
}
