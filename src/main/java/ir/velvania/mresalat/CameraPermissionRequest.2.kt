/*
 * Ignores the result it receives and asks the activity's permission manager for the camera
 * permission as a one-item list.
 */
package ir.velvania.mresalat

internal class CameraPermissionRequest(private val activity: PvChatActivity) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        activity.permissionManager.requestList(
            listOf(android.Manifest.permission.CAMERA)
        )
    }
}
