/*
 * Creates one NotificationLifecycle on the first get and returns that same cached instance on
 * every later call.
 */
package ir.dorravo.notification

import ir.dorravo.utils.common.di.Provider

internal object NotificationLifecycle_Provider : Provider<NotificationLifecycle> {
    private var instance: NotificationLifecycle? = null

    override fun get(): NotificationLifecycle =
            instance ?: NotificationLifecycle().also { instance = it }
}
