/*
 * Handles the microphone answer in the camera-then-microphone flow before video recording.
 */
package ir.velvania.mresalat

import android.Manifest
import app.chat3.GestureEvent
import ir.velvania.mresalat.ui.utils.PermissionHelper
import kotlin.jvm.internal.Ref

// Audio recording granted callback class



    class RecordAudioGrantedCallback(
        private val requestAudioPermission: Ref.IntRef,
        private val activity: PersonalStorageChatActivity
    ) : (Boolean) -> Unit {
        override fun invoke(isGranted:Boolean) {
            // If access is granted while the flag is still 1, video recording starts.
            if (isGranted && requestAudioPermission.element == 1) {
                // The cancel flag is cleared and the press state is set before recording starts.
                activity.cancelrecording=false
                activity.setPresStates(GestureEvent.ON_SHOW_PRESS)
                activity.startVideoRecording()
                // The recording state is set to on only after startVideoRecording has been called.
                activity.setRecordingState(true)
            } else {
                // Handle microphone permission denied
                if (requestAudioPermission.element == 1) {
                    // The flag is reset first, so PermissionHelper is called at most once per
                    // flow. A grant that arrives after the reset does nothing.
                    requestAudioPermission.element = 0
                    val permissionHelper = PermissionHelper()
                    permissionHelper.requestPermission(
                        Manifest.permission.RECORD_AUDIO,
                        "میکروفن",
                        activity,
                        activity.permissionManager
                    )
                }
            }
        }

}
