/*
 * Acts as a callback taking a grant result and requests storage read access through the activity's
 * permission manager. Below API 33 it asks for external storage; from API 33 on, for image and
 * video media. isGranted is not read.
 */
package ir.velvania.mresalat

import android.Manifest
import android.os.Build

internal class StoragePermissionCallback(
    private val activity: PvChatActivity
) : ((Boolean) -> Unit) {

    override fun invoke(isGranted: Boolean) {
        // From API 33 on, reading media uses separate image and video permissions.
        if (Build.VERSION.SDK_INT < 33) {
            activity.permissionManager.requestPermissions(
                listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            )
        } else {
            activity.permissionManager.requestPermissions(
                listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                )
            )
        }
    }
}
