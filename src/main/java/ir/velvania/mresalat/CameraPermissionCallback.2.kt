/*
 * Chains the camera and microphone requests that come before video recording. A granted camera
 * permission triggers a RECORD_AUDIO request, whose result goes to a RecordAudioGrantedCallback
 * built with the same audio flag. A denial turns recording off and, while the camera flag is still
 * 1, hands the camera permission to PermissionHelper once.
 */
package ir.velvania.mresalat

import android.Manifest
import ir.velvania.mresalat.ui.utils.PermissionHelper
import kotlin.jvm.internal.Ref

// Camera permission callback class



    class CameraPermissionCallback(
        private val requestCameraPermission: Ref.IntRef,
        private val activity: PersonalStorageChatActivity,
        private val requestAudioPermission: Ref.IntRef
    ) : (Boolean) -> Unit {
        override fun invoke(isGranted:Boolean) {
            if (isGranted) {
                // The flag at 1 marks the first answer; if the camera is granted but the flag is
                // not 1, nothing happens.
                if (requestCameraPermission.element == 1) {
                    try{

                        activity.permissionManager.requestPermissionsWithCallback(
                            arrayOf(Manifest.permission.RECORD_AUDIO),
                            RecordAudioGrantedCallback(requestAudioPermission, activity)
                        )

                    }catch (e:Exception){
                    }

                }
            } else {
                activity.setRecordingState(false)
                if (requestCameraPermission.element == 1) {

                    // Setting the flag to 0 before the helper runs means a second denial in the
                    // same flow skips the helper.
                    requestCameraPermission.element = 0
                    val permissionHelper = PermissionHelper()
                    activity.setRecordingState(false)
                    permissionHelper.requestPermission(
                        Manifest.permission.CAMERA,
                        "دوربین",
                        activity,
                        activity.permissionManager
                    )
                }
            }
        }

}
