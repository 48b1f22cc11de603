/*
 * Second step of the media permission chain. When the microphone grant arrives with counter at 1,
 * it clears the cancel flag, sets the press state and starts camera recording. When the grant is
 * refused with counter at 1, it resets counter and asks once more.
 */
package ir.velvania.mresalat

import android.Manifest
import app.chat3.GestureEvent
import ir.velvania.mresalat.ui.utils.PermissionHelper
import kotlin.jvm.internal.Ref

class RecordAudioPermissionResultCallback(
  private val counter: Ref.IntRef,
  private val activity: AdminSupportChatActivity,
) : Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    
    // A grant while counter is not 1 does nothing. A refusal leaves the picker state as it is.
    if (p1){
      if (counter.element == 1){
        activity.setCancelrecording(false)
        activity.setPresStates(GestureEvent.ON_SHOW_PRESS)
        activity.startCameraRecording()
        activity.setMediaPickerOpen(true)
      }}
    else{
      if (counter.element == 1){
        counter.element = 0
        PermissionHelper().requestPermission(Manifest.permission.RECORD_AUDIO,"میکروفن",activity,activity.permissionManager)
      }
    }
    
    
  }
}
