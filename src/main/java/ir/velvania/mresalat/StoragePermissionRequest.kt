/*
 * Requests media read permissions through the activity's permission manager. Below Android 13
 * (Tiramisu) it asks for the legacy external-storage read permission, and from Android 13 on it
 * asks for the separate image and video permissions.
 */
package ir.velvania.mresalat

import android.os.Build

class StoragePermissionRequest(
    private val activity: AdminSupportChatActivity
) : (Boolean) -> Unit {

    override fun invoke(grantedStatus: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            activity.permissionManager.requestPermissions(
                listOf("android.permission.READ_EXTERNAL_STORAGE")
            )
        } else {
            activity.permissionManager.requestPermissions(
                listOf(
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO"
                )
            )

        }
    }
}
