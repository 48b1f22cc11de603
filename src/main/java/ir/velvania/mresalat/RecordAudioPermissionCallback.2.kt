package ir.velvania.mresalat

import android.Manifest
import app.chat3.GestureEvent
import ir.velvania.mresalat.ui.utils.PermissionHelper
import kotlin.jvm.internal.Ref
import permission.PermissionManager

// Audio recording permission callback class

/** A chat screen whose footer records voices: the private chat and saved messages. */
interface VoiceRecordingHost {
    val permissionManager: PermissionManager
    fun setPresStates(event: GestureEvent)
    fun startVoiceRecording()
    fun setRecordingState(on: Boolean)
}

    class RecordAudioPermissionCallback(
        private val requestAudioPermission: Ref.IntRef,
        private val activity: VoiceRecordingHost
    ) : (Boolean) -> Unit {
        /**
         * On grant with the flag still 1, starts voice recording and marks the recording state in
         * that order.
         */
        override fun invoke(isGranted:Boolean) {
            if ( isGranted && requestAudioPermission.element == 1) {
                activity.setPresStates(GestureEvent.ON_SHOW_PRESS)
                activity.startVoiceRecording()
                activity. setRecordingState(true)
            } else {
                // Recording state is reset on any failure, even when no retry prompt follows.
                activity.setRecordingState(false)
                if (requestAudioPermission.element == 1) {
                    // Reset before prompting so only one retry prompt is shown.
                    requestAudioPermission.element = 0
                    val permissionHelper = PermissionHelper()
                    permissionHelper.requestPermission(
                        Manifest.permission.RECORD_AUDIO,
                        "میکروفن",
                        activity as android.app.Activity,
                        activity.permissionManager
                    )

                }
            }
        }
}
