package ir.velvania.mresalat.bottomsheet

import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import ir.velvania.mresalat.AdminSupportChatActivity
import ir.velvania.mresalat.PersonalStorageChatActivity
import ir.velvania.mresalat.PvChatActivity

/**
 * The chat screens' media hand-offs that the camera, video player and trim sheets call on their
 * host: the sheets pick their host's branch by conType, so each hand-off passes the conType of
 * the chat screen it runs on.
 */
private fun ComponentActivity.mediaConType() = when (this) {
    is PvChatActivity -> "PERSONAL"
    is PersonalStorageChatActivity -> "STORAGE"
    is AdminSupportChatActivity -> "SUPPORTADMIN"
    else -> "GROUP"
}

/**
 * A trimmed video comes back to the chat in the video sheet; [type] "SEND" gives it the caption
 * and send footer, whose send calls the host's sendMediaMessage.
 */
fun ComponentActivity.openMediaViewer(url: String, localUrl: String, messageType: String, type: String, fileData: String) {
    VideoPlayerSheet().apply {
        arguments = bundleOf("url" to url, "localUrl" to localUrl, "type" to type, "fileData" to fileData, "conType" to mediaConType())
    }.show((this as FragmentActivity).supportFragmentManager, "MainvideoChatdialogSheet2")
}

/** The edit button of a photo or video about to be sent: a video opens in the trimmer, a photo in the photo editor. */
fun ComponentActivity.openMediaPreview(url: String, type: String, textType: String) {
    if (type == "VIDEO") {
        VideoTrimBottomSheet().apply {
            arguments = bundleOf("url" to url, "conType" to mediaConType())
        }.show((this as FragmentActivity).supportFragmentManager, "MainChatdialogSheet2")
    } else {
        openInstantDraw(url, type, textType)
    }
}

/** The support chat's name for the same hand-off. */
fun AdminSupportChatActivity.openAttachment(url: String, type: String, textType: String) = openMediaPreview(url, type, textType)
