/*
 * Handles the camera permission result. If the camera flag is still 1 after a grant, it asks for
 * the microphone and passes that result to VideoCallPermissionCallback. After a denial, it clears
 * the flag and passes the camera request to PermissionHelper.
 */
package ir.velvania.mresalat

import android.Manifest
import ir.velvania.mresalat.ui.utils.PermissionHelper
import kotlin.jvm.internal.Ref.IntRef

internal class MediaPermissionCallback(
    // Set to 0 once the denial has been handled, so it is handled only once.
    private val cameraPending: IntRef,
    private val activity: PersonalStorageChatActivity,
    private val audioPending: IntRef
) : (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        if (granted) {
            // A grant does nothing unless the camera flag is exactly 1.
            if (cameraPending.element == 1) {
                try {
                    // Exceptions from the chained microphone request are caught and ignored.
                    activity.permissionManager.requestPermissions(
                        arrayOf<String>(Manifest.permission.RECORD_AUDIO),
                        VideoCallPermissionCallback(audioPending, activity)
                    )
                } catch (_: java.lang.Exception) {
                }
            }
        } else if (cameraPending.element == 1) {
            // Clearing the flag first means a repeat denial with the same IntRef skips this
            // branch.
            cameraPending.element = 0
            PermissionHelper().requestPermission(
                Manifest.permission.CAMERA,
                "دوربین", activity, activity.permissionManager
            )
        }
    }
}
