/*
 * Handles the microphone permission result when a voice call is started. A grant while the pending
 * flag is 1 opens the call screen for an outgoing voice call. A refusal while the flag is pending
 * clears the flag and hands off to PermissionHelper.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.Intent
import ir.velvania.mresalat.ui.utils.PermissionHelper
import kotlin.jvm.internal.Ref

internal class VoiceCallPermissionCallback(
    private val audioPending: Ref.IntRef,
    private val activity: PvChatActivity
) : (Boolean) -> Unit {
    override fun invoke(audioGranted: Boolean) {
        if (audioGranted && audioPending.element == 1) {
            val intent = Intent(activity, CallToOtherActivity::class.java)
            intent.putExtra("userId", activity.getTargetIdm())
            intent.putExtra("userName", activity.chatTitle)
            intent.putExtra("callData", "")
            intent.putExtra("typeCall", "VOICE_CALL")
            intent.putExtra("how_call", "ME")
            // SINGLE_TOP reuses the call screen if it is already at the top of the task instead of
            // stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            activity.startActivity(intent)
        } else if (audioPending.element == 1) {
            // Clearing the flag first makes the helper fallback run at most once per pending
            // request.
            audioPending.element = 0
            PermissionHelper().requestPermission(
                Manifest.permission.RECORD_AUDIO,
                "میکروفن",
                activity,
                activity.permissionManager
            )
        }
    }
}
