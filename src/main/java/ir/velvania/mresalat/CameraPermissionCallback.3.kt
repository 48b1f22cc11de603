/*
 * Handles the camera permission result when a video call is started. If the camera is granted, it
 * asks for the microphone and opens the call screen with the extras for an outgoing video call. If
 * either permission is refused, it hands off to PermissionHelper. The two IntRef flags are shared
 * with the caller, and a value of 1 marks a request as still pending.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.Intent
import ir.velvania.mresalat.ui.utils.PermissionHelper
import kotlin.jvm.internal.Ref

internal class CameraPermissionCallback(
    private val videoPending: Ref.IntRef,
    private val activity: PvChatActivity,
    private val audioPending: Ref.IntRef
) : (Boolean) -> Unit {
    override fun invoke(videoGranted: Boolean) {
        if (videoGranted) {
            // A grant with no pending video request does nothing.
            if (videoPending.element == 1) {
                // Any exception from making the microphone request is caught and ignored, so the
                // callback always returns normally.
                try {
                    // A video call also needs the microphone
                    activity.permissionManager.request(
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        onResult = { audioGranted ->
                            if (audioGranted && audioPending.element == 1) {
                                // Reached only when the microphone is granted and the audio flag
                                // is still 1.
                                val intent = Intent(
                                    activity,
                                    CallToOtherActivity::class.java
                                )
                                intent.putExtra("userId", activity.getTargetIdm())
                                intent.putExtra("userName", activity.chatTitle)
                                intent.putExtra("callData", "")
                                intent.putExtra("typeCall", "VIDEO_CALL")
                                intent.putExtra("how_call", "ME")
                                activity.startActivity(intent)
                            } else if (audioPending.element == 1) {
                                // The flag is cleared before falling back, so a second refusal for
                                // the same pending request does not run the helper again.
                                audioPending.element = 0
                                PermissionHelper().requestPermission(
                                    android.Manifest.permission.RECORD_AUDIO,
                                    "میکروفن",
                                    activity,
                                    activity.permissionManager
                                )
                            }
                        }
                    )
                } catch (e: Exception) {
                }
            }
        } else if (videoPending.element == 1) {
            // The video flag is cleared in the same way, so the camera fallback runs once per
            // pending request.
            videoPending.element = 0
            PermissionHelper().requestPermission(
                Manifest.permission.CAMERA,
                "دوربین",
                activity,
                activity.permissionManager
            )
        }
    }
}
