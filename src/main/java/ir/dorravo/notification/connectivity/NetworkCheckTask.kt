/*
 * Wraps a component as a no-argument function that, when invoked, tells its token manager the
 * network is available.
 */
package ir.dorravo.notification.connectivity

import ir.dorravo.notification.component.NotificationComponent

internal class NetworkCheckTask(
    private val component: NotificationComponent,
) : () -> Unit {
    override fun invoke() {
        component.fcmTokenManager.onNetworkAvailable()
    }
}
