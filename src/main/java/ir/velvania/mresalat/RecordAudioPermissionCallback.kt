/*
 * When the microphone grant arrives with counter at 1, starts voice recording and marks the media
 * picker open. In every other case it closes the picker, and if counter is 1 it resets counter and
 * asks again through PermissionHelper.
 */
package ir.velvania.mresalat

import android.Manifest
import app.chat3.GestureEvent
import ir.velvania.mresalat.ui.utils.PermissionHelper
import kotlin.jvm.internal.Ref

class RecordAudioPermissionCallback(
  private val counter: Ref.IntRef,
  private val activity: AdminSupportChatActivity,
) : Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    
    // A grant while counter is not 1 falls into the else branch and only closes the picker.
    if (p1 && counter.element == 1){
        activity.setPresStates(GestureEvent.ON_SHOW_PRESS)
        activity.startVoiceRecording()
        activity.setMediaPickerOpen(true)}
    else{
      activity.setMediaPickerOpen(false)
      if (counter.element == 1){
        counter.element = 0
        PermissionHelper().requestPermission(Manifest.permission.RECORD_AUDIO,"میکروفن",activity,activity.permissionManager)
      }
    }
    
    
  }
}
