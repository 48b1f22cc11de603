package ir.velvania.mresalat

import android.Manifest
import app.chat3.GestureEvent
import app.chat3.MessageType
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import ir.velvania.mresalat.ui.utils.AudioRecorder
import ir.velvania.mresalat.ui.utils.PermissionHelper
import kotlin.jvm.internal.Ref
import permission.PermissionManager

// Audio recording permission callback class

/** A chat screen whose footer records voices: the private chat and saved messages. */
interface VoiceRecordingHost {
    val permissionManager: PermissionManager
    val audioRecorder: AudioRecorder
    val recording: Boolean
    fun setPresStates(event: GestureEvent)
    fun startVoiceRecording()
    fun setRecordingState(on: Boolean)
    fun sendMediaMessage(url: String, localUrl: String, messageType: String, time: Long, text: String, fileData: FileData, locationData: LocationData)

    /** The footer's record button: the first tap asks for the microphone and records, the next sends the voice. */
    fun onRecordClick() {
        if (recording) sendVoiceRecording()
        else permissionManager.request(arrayOf(Manifest.permission.RECORD_AUDIO), RecordAudioPermissionCallback(Ref.IntRef().apply { element = 1 }, this))
    }

    /** Stops the recording and sends it as a voice message (uploaded like any picked file). */
    fun sendVoiceRecording() {
        val (name, path) = audioRecorder.stop()
        setRecordingState(false)
        val type = MessageType.I_VOICE.toString()
        sendMediaMessage(path, name, type, System.currentTimeMillis(), "", FileData(java.io.File(path).length().toString(), type, name, "m4a", "audio/mp4"), LocationData("", ""))
    }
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
