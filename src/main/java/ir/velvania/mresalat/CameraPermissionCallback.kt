/*
 * Callback that ignores its Boolean argument and always asks the activity's permission manager for
 * camera access.
 */
package ir.velvania.mresalat

import android.Manifest

class CameraPermissionCallback(private val activity: MainActivity) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        activity.permissionManager.requestPermissions(
            listOf(Manifest.permission.CAMERA)
        )
    }
}
