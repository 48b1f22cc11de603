/*
 * Base settings for a background task: the network type and task class are required, while the id,
 * attempt limit and backoff default to null or -1.
 */
package ir.dorravo.internal.task

import androidx.work.BackoffPolicy
import androidx.work.NetworkType
import ir.dorravo.utils.common.Time
import kotlin.reflect.KClass

abstract class TaskOptions {
    abstract fun networkType(): NetworkType
    abstract fun task(): KClass<*>
    open fun taskId(): String? = null
    open fun maxAttemptsCount() = -1
    open fun backoffPolicy(): BackoffPolicy? = null
    open fun backoffDelay(): Time? = null
}
