/*
 * Handles the result of a media permission request. On a grant it goes on to request the
 * microphone, using RecordAudioPermissionResultCallback. On a refusal it closes the media picker
 * and asks for the camera again through PermissionHelper. Both paths act only while counter is 1.
 */
package ir.velvania.mresalat

import android.Manifest
import ir.velvania.mresalat.ui.utils.PermissionHelper
import kotlin.jvm.internal.Ref

class MediaPermissionCallback(
  private val counter: Ref.IntRef,
  private val activity: AdminSupportChatActivity,
  private val counter2: Ref.IntRef,
) : Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    
    
    if (p1){
      if (counter.element == 1){
        try {
          // counter2, not counter, is handed to the next callback, so the two steps are gated
          // separately.
          activity.permissionManager.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO),RecordAudioPermissionResultCallback(counter2,activity))
          
        }catch (e:Exception){}
      }}
    else{
      activity.setMediaPickerOpen(false)
      if (counter.element == 1){
        // Setting counter to 0 means the camera retry runs once, until counter is set back to 1.
        counter.element = 0
        PermissionHelper().apply { activity.setMediaPickerOpen(false) }
          .requestPermission(Manifest.permission.CAMERA,"دوربین",activity,activity.permissionManager)
      }
    }
    
    
  }
}
