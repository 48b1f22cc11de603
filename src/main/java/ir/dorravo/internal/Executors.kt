/*
 * Exposes the shared executors as plain functions; the lambda overloads only submit, so callers
 * never wait. On first use, the computation executor gets a factory that names new threads
 * CPU_THREAD_NAME.
 */
@file:JvmName("ExecutorsKt")

package ir.dorravo.internal

import ir.dorravo.executor.NamedScheduledExecutor
import ir.dorravo.executor.ThreadExecutors
import ir.dorravo.utils.common.CPU_THREAD_NAME
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadFactory

/**
 * The factory is set on the shared ThreadExecutors object itself, so other users of
 * computationThread see it too.
 */
private val cpu: NamedScheduledExecutor by lazy {
    ThreadExecutors.computationThread.apply {
        threadFactory = ThreadFactory { Thread(it, CPU_THREAD_NAME) }
    }
}

/** The single computation thread the SDK's state is changed on. */
fun cpuExecutor(): java.util.concurrent.ScheduledExecutorService = cpu
fun cpuExecutor(action: () -> Unit) = cpu.execute { action() }

fun ioExecutor(): ExecutorService = ThreadExecutors.ioThread
fun ioExecutor(action: () -> Unit) = ThreadExecutors.ioThread.execute { action() }

fun uiExecutor(action: () -> Unit) = ThreadExecutors.uiThread.execute { action() }
