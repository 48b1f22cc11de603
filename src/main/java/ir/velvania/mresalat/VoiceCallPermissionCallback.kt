/*
 * Opens an outgoing voice call once microphone access is granted, or hands a denial to
 * PermissionHelper only once.
 */
package ir.velvania.mresalat

import android.content.Intent
import ir.velvania.mresalat.ui.utils.PermissionHelper
import kotlin.jvm.internal.Ref

// Voice call permission callback class



    class VoiceCallPermissionCallback(
        private val requestAudioPermission: Ref.IntRef,
        private val activity: PersonalStorageChatActivity
    ) : (Boolean) -> Unit {
        override fun invoke(isGranted: Boolean){
            // On a grant while the flag is 1, CallToOtherActivity starts with the chat's target id
            // and title. The extras mark it as a VOICE_CALL placed by this side ("ME"), with empty
            // call data.
            if (isGranted && requestAudioPermission.element == 1) {
                // Microphone permission granted, proceed with voice call
                val intent = Intent(activity, CallToOtherActivity::class.java)
                intent.apply {
                    putExtra("userId", activity.targetIdm)
                    putExtra("userName", activity.chatTitle)
                    putExtra("callData","")
                    putExtra("typeCall", "VOICE_CALL")
                    putExtra("how_call", "ME")

                }
                // Assigning the flags replaces any set before. SINGLE_TOP reuses a call screen
                // that is already on top of the stack.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                activity.startActivity(intent)
            } else {
                // Handle microphone permission denied
                if (requestAudioPermission.element == 1) {
                    // The flag is reset before the helper is called, so a repeated denial in the
                    // same flow does nothing.
                    requestAudioPermission.element = 0
                    val permissionHelper= PermissionHelper()
                    permissionHelper.requestPermission(
                        android.Manifest.permission.RECORD_AUDIO,
                        "میکروفن",
                        activity,
                        activity.permissionManager
                    )
                }
            }
        }
}
