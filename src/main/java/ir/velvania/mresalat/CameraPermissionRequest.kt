/*
 * Callback that ignores its Boolean argument and, on every call, asks the activity's permission
 * manager for the camera permission.
 */
package ir.velvania.mresalat

import android.Manifest

class CameraPermissionRequest(private val activity: GroupChatActivity) : Function1<Boolean, Unit> {

    private val permissions: List<String>

    init {
        this.permissions = listOf(Manifest.permission.CAMERA)
    }

    override fun invoke(result: Boolean) {
        activity.permissionManager.requestPermissions(permissions)
    }
}
