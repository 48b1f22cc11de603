/*
 * Builds a NotificationSettings from Context_Provider's context on the first get and returns the
 * cached instance afterwards.
 */
package ir.dorravo.notification

import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.utils.common.di.Provider

internal object AppManifest_Provider : Provider<NotificationSettings> {
    private var instance: NotificationSettings? = null

    override fun get(): NotificationSettings =
            instance ?: NotificationSettings(Context_Provider.get()).also { instance = it }
}
