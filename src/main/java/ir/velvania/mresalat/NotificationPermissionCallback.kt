/*
 * Acts as a one-argument callback that, whatever Boolean it receives, asks the PermissionManager
 * for POST_NOTIFICATIONS.
 */
package ir.velvania.mresalat

import android.Manifest
import permission.PermissionManager

class NotificationPermissionCallback(
    private val permissionManager: PermissionManager
) : Function1<Boolean, Unit> {
    override fun invoke(confirmed: Boolean) {
        permissionManager.request(
            listOf(
                Manifest.permission.POST_NOTIFICATIONS
            )
        )
    }
}
