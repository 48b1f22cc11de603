/*
 * Options for repeating tasks: subclasses supply the interval and flex time, and existing periodic
 * work is kept by default.
 */
package ir.dorravo.internal.task

import androidx.work.ExistingPeriodicWorkPolicy
import ir.dorravo.utils.common.Time

abstract class PeriodicTaskOptions : TaskOptions() {
    abstract fun repeatInterval(): Time
    abstract fun flexibilityTime(): Time
    open fun existingWorkPolicy() = ExistingPeriodicWorkPolicy.KEEP
}
