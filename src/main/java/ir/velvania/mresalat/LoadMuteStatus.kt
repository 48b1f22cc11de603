/*
 * Sends a mute toggle request for the activity's conversation. On a 200 response with a non-null
 * result, it stores the new mute state and updates the mute icon and the mute footer text to
 * match. The unmuted path posts a popup message, while the muted path plays an entrance animation
 * on the icon. Other status codes, a null body or result, and an IOException leave the screen
 * unchanged.
 */
package ir.velvania.mresalat

import android.view.View
import api.service.MessengerApi
import ir.velvania.mresalat.ui.api.dataclass.BlockMuteResponseModel
import ir.velvania.mresalat.ui.utils.AppUtils
import java.io.IOException
import ui.animation.IconEntranceAnimator

suspend fun loadMuteStatus(
    api: MessengerApi,
    checkSPH: String,
    activity: GroupChatActivity,
) {
    try {
        // The token gets a Bearer prefix, and the conversation is taken from the activity's
        // conversationId.
        val response = api.toggleMuteConversation(
            "Bearer $checkSPH",
            activity.conversationId
        )
        if (response != null) when (response.code()) {
            200 -> {
                // success case
                val model: BlockMuteResponseModel? = response.body()
                // A missing body or a null result skips all updates, so muted keeps its earlier
                // value.
                if (model?.result != null) {
                    activity.muted = model.result
                    var toastMessage: String = ""
                    // The branch follows the mute state just set from the result.
                    if (activity.isMuted()) {
                        toastMessage = "این کاربر بی صدا شد"
                        activity.muteIconView
                            .setImageDrawable(
                                activity.resources.getDrawable
                                    (
                                    DrawableRes.icMuted
                                )
                            )
                        IconEntranceAnimator.instance.playEntrance(activity.muteIconView, true)
                        // chatManageMuteText is set only when loadGroupInfo inflates the mute
                        // footer, so it can still be null here.
                        activity.chatManageMuteText?.text = "دریافت اعلان"
                    } else {
                        toastMessage = "این گفتگو با صدا شد"
                        // The icon is hidden before its drawable is swapped, so the unmuted icon
                        // does not appear through this path.
                        activity.muteIconView.visibility = View.GONE
                        activity.muteIconView
                            .setImageDrawable(
                                activity.resources.getDrawable
                                    (
                                    DrawableRes.icUnmuted
                                )
                            )
                        // Posting to the decor view runs the popup on the UI thread after the
                        // current pass, using the message chosen above.
                        activity.window.decorView.post {
                            AppUtils.showPopupMessage(
                                activity,
                                DrawableRes.icNotification,
                                "اعلان",
                                toastMessage
                            )
                        }
                        activity.chatManageMuteText?.text = "عدم دریافت اعلان"
                    }
                }
            }

            202 -> {}

            500 -> {
            }

            400 -> {}

            401 -> {
            }

            else -> {}
        }
    } catch (e: IOException) {
        val toastMessage = e.toString()
    }
}
