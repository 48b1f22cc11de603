/*
 * Copies a loaded user profile into the activity's fields and sets the notification switch from
 * it. It shows an error toast when the reply failed or had no body.
 */
package ir.velvania.mresalat

import android.widget.Toast
import ir.velvania.mresalat.ui.api.dataclass.UserProfileResponse
import retrofit2.Response

fun UserProfileLoaded(response: Response<*>, activity: ConversationInfoActivity){
    if (response.isSuccessful && response.body() != null) {
        val profileR: UserProfileResponse? = response.body() as UserProfileResponse?
        val profileJson = response.body().toString()
        val bind = activity.binding
        // bio is filled from avatarThumbnail and subtitle from createdAt; a string template turns
        // a null value into the text "null".
        activity.bio =  "${profileR?.avatarThumbnail}"
        activity.subtitle = "${profileR?.createdAt}"
        // A null flag compares unequal to true, so it counts as false.
        activity.isMuted = profileR?.isMuted == true
        activity.isBlocked = profileR?.isBlocked == true
        activity.isInContacts = profileR?.isContact == true
        // The switch is on when the user is not muted, so this must come after isMuted is set.
        bind.notificationRow.notificationSwitch.isChecked = !activity.isMuted
    } else {
        // خطای سرور (مثلاً 404, 500)
        val errorMessage = "خطا در دریافت اطلاعات کاربر"
        Toast.makeText(
            activity,  // در صورت استفاده در Fragment، از requireContext() استفاده کنید
            errorMessage,
            Toast.LENGTH_SHORT
        ).show()
    }
}
