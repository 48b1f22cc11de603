/*
 * Extension functions that let sheets and previews hand media back to whichever chat activity
 * hosts them. mediaConType maps the activity class to the conType string that each sheet receives
 * in its arguments. The opening functions put the path, type and conType into a Bundle and show a
 * sheet or fragment. The video preview is added under a fixed tag so that setVideoCompressorState
 * and closeVideoPreview can find it later and read or write its arguments. closeVideoPreview turns
 * those arguments into an upload for private and group chats.
 */
package ir.velvania.mresalat.bottomsheet

import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.chat3.MessageType
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.services.ChatFileUpload
import ir.velvania.mresalat.ui.utils.MediaThumbnails
import java.io.File
import java.net.URLConnection
import ir.velvania.mresalat.AdminSupportChatActivity
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.PersonalStorageChatActivity
import ir.velvania.mresalat.PvChatActivity

/**
 * The chat screens' media hand-offs that the camera, video player and trim sheets call on their
 * host: the sheets pick their host's branch by conType, so each hand-off passes the conType of
 * the chat screen it runs on.
 */
internal fun ComponentActivity.mediaConType() = when (this) {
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
        // fileData is already a JSON string and is passed through unchanged.
        arguments = bundleOf("url" to url, "localUrl" to localUrl, "type" to type, "fileData" to fileData, "conType" to mediaConType())
    }.show((this as FragmentActivity).supportFragmentManager, "MainvideoChatdialogSheet2")
}

/** The edit button of a photo or video about to be sent: a video opens in the trimmer, a photo in the photo editor. */
fun ComponentActivity.openMediaPreview(url: String, type: String, textType: String) {
    // Only the exact string "VIDEO" opens the trimmer; every other value opens the photo editor.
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

/** A video picked to send: the preview over the chat shows it and offers it as it is or compressed. */
fun FragmentActivity.openVideoPreview(path: String, name: String) {
    // The thumbnail helper is initialized with this activity before each thumbnail is made.
    MediaThumbnails.INSTANCE.initialize(this)
    val preview = VideoPreviewFragment.newInstance(path, name, mediaConType(), MediaThumbnails.INSTANCE.createScaledVideoThumbnail(path))
    // The preview is added over the content view under the tag that videoPreview looks up. commit
    // is asynchronous, so the lookup finds it only once the transaction has run.
    supportFragmentManager.beginTransaction().add(android.R.id.content, preview, "VideoPreviewFragment").commit()
}

/** A location row's tap: the map sheet on the message's point. */
fun FragmentActivity.showLocation(item: ChatPageSchema) = MapBottomSheet().apply {
    // The longitude goes under the key "longtitude", and any reader must use that exact spelling.
    arguments = bundleOf("latitude" to item.latitude, "longtitude" to item.longitude)
}.show(supportFragmentManager, "map")

/**
 * Returns null when no preview is showing.
 */
private fun FragmentActivity.videoPreview() = supportFragmentManager.findFragmentByTag("VideoPreviewFragment")

/** The preview's quality choice, kept with the previewed video until its send. */
fun FragmentActivity.setVideoCompressorState(isCompressor: Boolean) {
    // Does nothing when no preview is showing. The flag stays in the preview's arguments until
    // closeVideoPreview reads it.
    videoPreview()?.arguments?.putBoolean("compress", isCompressor)
}

/**
 * The preview's send: it closes, and in a private or group chat the video goes up (compressed by
 * the upload worker if so chosen) and shows there at once; the support chat uploads no files, so
 * there it only closes.
 */
fun FragmentActivity.closeVideoPreview() {
    val preview = videoPreview() ?: return
    // The arguments are still read after the removal is committed, because the fragment object
    // keeps them.
    supportFragmentManager.beginTransaction().remove(preview).commit()
    val args = preview.requireArguments()
    // Without a path the preview only closes.
    val path = args.getString("videoPath") ?: return
    val name = args.getString("videoName") ?: File(path).name
    val type = MessageType.VIDEO.toString()
    // The MIME type is guessed from the name's extension, or left as "" when unknown.
    val fileData = FileData(File(path).length().toString(), type, name, name.substringAfterLast('.', ""), URLConnection.guessContentTypeFromName(name) ?: "")
    // The compress flag reads false when it was never set. The operation id is the current time in
    // milliseconds.
    if (this is PvChatActivity) ChatFileUpload.start(this, targetId.ifEmpty { conversationId }, conversationId, chatTitle,
        path, type, System.currentTimeMillis().toString(), "", fileData, args.getBoolean("compress"))
    if (this is GroupChatActivity) ChatFileUpload.start(this, conversationId, conversationId, chatTitle,
        path, type, System.currentTimeMillis().toString(), "", fileData, args.getBoolean("compress"))
    // The host redraws so the uploading video shows at once.
    if (this is PvChatActivity) showLocalMessages() else if (this is GroupChatActivity) refreshChat()
}
