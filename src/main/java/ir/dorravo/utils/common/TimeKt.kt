/*
 * Factory functions build a Time in each unit, with Long extension properties for millis and days
 * only, plus the current wall-clock time either as a Time or as raw milliseconds.
 */
@file:JvmName("TimeKt")

package ir.dorravo.utils.common

import java.util.concurrent.TimeUnit

fun millis(millis: Long) = Time(millis, TimeUnit.MILLISECONDS)
fun seconds(seconds: Long) = Time(seconds, TimeUnit.SECONDS)
fun minutes(minutes: Long) = Time(minutes, TimeUnit.MINUTES)
fun hours(hours: Long) = Time(hours, TimeUnit.HOURS)
fun days(days: Long) = Time(days, TimeUnit.DAYS)

val Long.millis get() = millis(this)
val Long.days get() = days(this)

/** The current wall-clock time as a [Time] since the epoch. */
fun now() = millis(System.currentTimeMillis())
fun nowMillis() = System.currentTimeMillis()
