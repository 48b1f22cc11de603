/*
 * Toggles mute for the activity's current conversation through the messenger API and, only on HTTP
 * 200, mirrors the change locally. It flips isMuted, then shows or hides the mute icon, swaps its
 * drawable, sets the label text and shows a toast, all chosen from the new value. It runs as a
 * suspend function of a CoroutineScope and writes activity views, so it must run where Android
 * allows view updates.
 */
package ir.velvania.mresalat

import android.view.View
import android.widget.Toast
import api.service.MessengerApi
import java.io.IOException
import kotlinx.coroutines.CoroutineScope

internal class MuteToggleCoroutine(
    private val api: MessengerApi,
    private val token: String,
    private val activity: AdminSupportChatActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = api.toggleMuteConversation("Bearer $token", activity.conversationId)

            // When the response is null the code is null and matches no branch, so nothing
            // changes; 202, 500, 400, 401 and any other code also leave state untouched.
            when (response?.code()) {
                200 -> {
                    // The icon, label and toast below follow isMuted as read after this
                    // assignment.
                    activity.isMuted = !activity.isMuted

                    // Example: isMuted was false, becomes true, so the icon turns VISIBLE with the
                    // muted drawable and the toast reports the conversation as silent.
                    val recordingActive = activity.isMuted

                    val message = if (recordingActive) "این گفتگو بدون اعلان شد" else "این گفتگو با اعلان شد"
                    val label = activity.labelText

                    if (recordingActive) {
                        activity.mut_icon.visibility = View.VISIBLE

                        activity.mut_icon.setImageDrawable(activity.resources.getDrawable(AppDrawables.mutedIcon))

                        label?.text = "دریافت اعلان"
                    } else {
                        activity.mut_icon.visibility = View.GONE

                        activity.mut_icon.setImageDrawable(activity.resources.getDrawable(AppDrawables.unmutedIcon))

                        label?.text = "عدم دریافت اعلان"
                    }

                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                }

                202,
                500,
                400,
                401,
                -> {
                }
            }
        } catch (e: IOException) {
            // An IOException leaves isMuted, the icon and the label exactly as they were.
            e.toString()
        }
    }
}
