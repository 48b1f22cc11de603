/*
 * Handles the microphone permission result. If the flag is still 1 after a grant, it starts
 * CallToOtherActivity as a video call to the chat's target. After a denial, it clears the flag and
 * passes the microphone request to PermissionHelper.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.Intent
import ir.velvania.mresalat.ui.utils.PermissionHelper
import kotlin.jvm.internal.Ref.IntRef

internal class VideoCallPermissionCallback(
    // Set to 0 once the denial has been handled, so it is handled only once.
    private val audioPending: IntRef,
    private val activity: PersonalStorageChatActivity
) : (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        // A grant with the flag not 1 falls through to the else-if, which fails too, so nothing
        // happens.
        if (granted && audioPending.element == 1) {
            val intent = Intent(activity, CallToOtherActivity::class.java)
            // The extras carry the target id and chat title, an empty callData, the VIDEO_CALL
            // type and how_call set to ME.
            intent.putExtra("userId", activity.targetIdm)
            intent.putExtra("userName", activity.chatTitle)
            intent.putExtra("callData", "")
            intent.putExtra("typeCall", "VIDEO_CALL")
            intent.putExtra("how_call", "ME")
            activity.startActivity(intent)
        } else if (audioPending.element == 1) {
            audioPending.element = 0
            PermissionHelper().requestPermission(
                Manifest.permission.RECORD_AUDIO,
                "میکروفن", activity, activity.permissionManager
            )
        }
    }
}
