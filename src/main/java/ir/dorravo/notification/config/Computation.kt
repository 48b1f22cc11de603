/*
 * Gives Kotlin and Java callers (through ComputationSchedulerKt) the shared computation Scheduler.
 */
@file:JvmName("ComputationSchedulerKt")

package ir.dorravo.notification.config

import io.reactivex.Scheduler

val computationScheduler: Scheduler get() = Schedulers.computationScheduler

fun computationScheduler(): Scheduler = Schedulers.computationScheduler
