/*
 * Options for one-off tasks, which by default append to existing work.
 */
package ir.dorravo.internal.task

import androidx.work.ExistingWorkPolicy

abstract class OneTimeTaskOptions : TaskOptions() {
    open fun existingWorkPolicy() = ExistingWorkPolicy.APPEND
}
