/*
 * Keeps one TaskController, created with no arguments on the first get(); every later call returns
 * that same instance.
 */
package ir.dorravo.notification.inapp

import ir.dorravo.notification.lifecycle.TaskController
import ir.dorravo.utils.common.di.Provider

internal object TaskController_Provider: Provider<TaskController> {
    private lateinit var instance: TaskController
    override fun get(): TaskController {
        if (!::instance.isInitialized) {
            instance = TaskController()
        }
        return instance
    }
}
