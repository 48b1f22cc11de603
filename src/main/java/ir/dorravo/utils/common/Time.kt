/*
 * Holds a duration in its original unit but compares, equals and hashes by milliseconds, so
 * seconds(60) equals minutes(1) while still printing as 60 seconds.
 */
package ir.dorravo.utils.common

import java.util.concurrent.TimeUnit

/**
 * A span of time held as an amount and its unit; all comparisons go through milliseconds.
 */
class Time(private val time: Long, private val unit: TimeUnit) : Comparable<Time> {
    fun toMillis(): Long = unit.toMillis(time)
    fun toSeconds(): Long = unit.toSeconds(time)
    /**
     * Conversions truncate, e.g. 90 seconds gives 1 minute, and saturate at the Long limits on
     * overflow.
     */
    fun toMinutes(): Long = unit.toMinutes(time)
    fun toDays(): Long = unit.toDays(time)

    override fun compareTo(other: Time): Int = toMillis().compareTo(other.toMillis())
    override fun equals(other: Any?): Boolean = other is Time && other.toMillis() == toMillis()
    override fun hashCode(): Int = toMillis().hashCode()
    override fun toString(): String = "$time ${unit.name.lowercase()}"
}
