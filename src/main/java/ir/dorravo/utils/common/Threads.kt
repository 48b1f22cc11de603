/*
 * Checks that code runs on a thread whose name starts with metrix-computation, so numbered pool
 * threads such as metrix-computation-2 also pass.
 */
@file:JvmName("ThreadsKt")

package ir.dorravo.utils.common

import ir.dorravo.internal.log.Mlog

/** Logs (it does not throw) when called off the SDK's computation thread. */
fun assertCpuExecutor() {
    val name = Thread.currentThread().name
    if (!name.startsWith(CPU_THREAD_NAME)) {
        Mlog.wtf("Utils", "Expected to run on the computation thread", IllegalStateException("Running on $name"))
    }
}

const val CPU_THREAD_NAME = "metrix-computation"
