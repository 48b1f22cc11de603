package ir.velvania.mresalat

import android.os.Build

/**
 * Ignores the granted flag and requests media access: READ_EXTERNAL_STORAGE below API 33, and the
 * separate image and video read permissions from API 33 on.
 */
internal class GroupChatActivityJ3A(private val activity: GroupChatActivity) : Function1<Boolean, Unit> {
    override fun invoke(isGranted: Boolean) {
        if (Build.VERSION.SDK_INT < 33) {
            activity.permissionManager.request(
                listOf("android.permission.READ_EXTERNAL_STORAGE")
            )
        } else {
            activity.permissionManager.request(
                listOf(
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO"
                )
            )
        }
    }
}
