/*
 * Toggles muting of the activity's conversation on the server and keeps isMuted and the
 * notification switch in step with the result. run suspends. On success it flips isMuted and shows
 * a toast. On any failure it inverts the switch and reports the error.
 */
package ir.velvania.mresalat

import android.widget.Toast
import api.service.ApiClient
import api.service.MessengerApi

class ToggleNotification(token:String,activity: GroupInformationActivity) {
    private val token = token;
    private val activity = activity;
    suspend fun run(){
        try {

            val messageApi = ApiClient.getInstance().create(MessengerApi::class.java)
            var result = messageApi.toggleMuteConversation(token, activity.conversationId)
            try {
                if (result.code() == 200) {

                    // The state is flipped locally rather than read from the reply. The switch
                    // shows notifications enabled, so with isMuted false it becomes true and the
                    // switch is unchecked.
                    activity.isMuted = !activity.isMuted
                    activity.notifSwich.setChecked(!activity.isMuted)

                    var message = if (!activity.isMuted) "دریافت اعلان گفتگو" else "عدم دریافت اعلان گفتگو"
                    Toast.makeText(activity, message, Toast.LENGTH_LONG)
                        .show()
                } else {
                    // Revert the switch the user already flipped
                    activity.notifSwich.setChecked(!activity.notifSwich.isChecked())
                    activity.showHttpError(result.code());
                    return;
                }

            } catch (ex: java.lang.Exception) {
                // Both catch blocks invert the switch the same way as a non-200 reply, so a thrown
                // exception also undoes the user's flip.
                activity.notifSwich.setChecked(!activity.notifSwich.isChecked())
                activity.showNetworkError()
            }

        } catch (ex: java.lang.Exception) {
           activity.notifSwich.setChecked(!activity.notifSwich.isChecked())
            activity.showNetworkError()
        }
    }
}
