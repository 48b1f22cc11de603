package ir.velvania.mresalat

import android.Manifest
import app.chat3.GestureEvent
import ir.velvania.mresalat.ui.utils.PermissionHelper
import kotlin.jvm.internal.Ref

// Audio recording permission callback class



    class RecordAudioPermissionCallback(
        private val requestAudioPermission: Ref.IntRef,
        private val activity: PersonalStorageChatActivity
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
                        activity,
                        activity.permissionManager
                    )

                }
            }
        }
}
