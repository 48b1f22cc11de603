/*
 * Supplies the TaskScheduler from the core component of ComponentHolder whenever get is called.
 */
package ir.dorravo.notification.di

import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.notification.component.ComponentHolder
import ir.dorravo.utils.common.di.Provider

internal object TaskScheduler_Provider : Provider<TaskScheduler> {
    override fun get() =
        ComponentHolder.coreComponent.taskScheduler()
}
