/*
 * Asks for read access to media. It takes the same path whether isGranted is true or false.
 */
package ir.velvania.mresalat

import android.Manifest
import android.os.Build

// Storage permission requester class



    class StoragePermissionRequester(private val activity: PersonalStorageChatActivity) : (Boolean) -> Unit {
        override fun invoke(isGranted: Boolean){
            // Before API 33 the broad READ_EXTERNAL_STORAGE permission is requested. From Android
            // 13 on, images and video are requested as separate media permissions.
            if (Build.VERSION.SDK_INT < 33) {
                activity.permissionManager. requestPermissions(listOf(Manifest.permission.READ_EXTERNAL_STORAGE))
            } else {
                activity.permissionManager. requestPermissions(listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                ))
            }
        }



}
