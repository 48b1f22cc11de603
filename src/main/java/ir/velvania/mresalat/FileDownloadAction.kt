/*
 * Fetches download URLs for a message's attachments and then acts on the message. The request uses
 * a bearer token. On an HTTP 200 reply, the first returned file gives the main URL. The URL is
 * then routed by the two flags and by the schema's message type to download, share, the media
 * viewer, the video player, the album preview, or local playback or opening. An IOException shows
 * a connection popup on the UI thread, and any other response code leaves the screen unchanged.
 */
package ir.velvania.mresalat

import androidx.fragment.app.DialogFragment
import api.service.MessengerApi
import app.chat3.ApiConfig
import app.chat3.MessageType
import app.chat3.PlayerAction
import ir.velvania.mresalat.bottomsheet.MediaPreviewBottomSheet
import ir.velvania.mresalat.ui.api.postgetmodel.FilePostModel
import ir.velvania.mresalat.ui.localdatabase.AlbumFileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.MediaFileSaver
import java.io.IOException

internal class FileDownloadAction(
    private val messengerApi: MessengerApi,
    private val token: String,
    private val model: FilePostModel,
    private val downloadTypeFlag: Boolean?,
    private val activity: PvChatActivity,
    private val schema: ChatPageSchema,
    private val shareFlag: Boolean?
) {
    suspend fun run() {
        try {
            // The token is sent as "Bearer <token>"; a null response or any code other than 200
            // skips every branch.
            val response = messengerApi.getFilesUrl("Bearer $token", model)
            if (response != null && response.code() == 200) {
                // The body is asserted non-null and the list is indexed at 0, so the reply must
                // contain at least one file.
                val fileList = response.body()!!.files
                val url = ApiConfig.DOWNLOAD_URL + fileList[0]?.url
                // Branch order matters: the download flag wins over the share flag, and both win
                // over any type check. For example, with both flags true only enqueueDownload with
                // "downloadType" runs.
                when {
                    downloadTypeFlag == true -> activity.enqueueDownload(schema, url, "downloadType")
                    shareFlag == true -> activity.shareMessageContent(schema, url)
                    // Only VIDEO itself opens the media viewer; I_VIDEO goes to the player below.
                    schema.messageType == MessageType.VIDEO.toString()
                            || schema.messageType!!.contains(MessageType.IMAGE.toString()) ->
                        activity.showMediaViewer(
                            schema.localUrl.toString(),
                            url,
                            schema.messageType.toString(),
                            "VIEW",
                            schema.extra.toString(),
                            schema.messageId.toString(),
                            schema.attachmentThumbnailId.toString(),
                            schema.attachmentThumbnailUrl.toString(),
                            schema.localUrlThumbNail.toString(),
                            schema.messageType!!.contains(MessageType.IMAGE.toString())
                        )
                    // Reached only when the type is neither exactly VIDEO nor contains IMAGE.
                    schema.messageType!!.contains(MessageType.I_VIDEO.toString()) -> activity.setupVideoPlayer(schema, url)
                    schema.messageType!!.contains(MessageType.ALBUM.toString())
                            || schema.messageType == MessageType.POST.toString() -> {
                        // albumFiles stays null when the schema has no album data, and then no
                        // preview is shown.
                        var albumFiles: MutableList<AlbumFileData>? = null
                        val albumFileData = schema.albumFileData
                        if (albumFileData != null) {
                            albumFiles = activity.convertAlbumFiles(albumFileData)
                        }
                        // Attach the download URL of each returned file to its album entry
                        for (fileData in fileList) {
                            // Each returned file updates only the first album entry whose
                            // attachmentIds equals its id; returned files with no matching entry
                            // are skipped.
                            val aFile = albumFiles?.firstOrNull { it.attachmentIds == fileData!!.id }
                            aFile?.attachmentUrls = ApiConfig.DOWNLOAD_URL + fileData!!.url
                        }
                        val fVideoPreview: DialogFragment? = albumFiles?.let {
                            MediaPreviewBottomSheet.Companion.newInstance(
                                it,
                                "VIEW",
                                "PERSONAL",
                                schema.messageId.toString()
                            )
                        }
                        fVideoPreview?.show(activity.supportFragmentManager, "MediaPreviewDialog")
                    }
                    // A file or voice is downloaded once: a stored voice plays, a stored file opens (as the info screen's files tab opens it).
                    schema.localUrl.isNullOrEmpty() || !java.io.File(schema.localUrl!!).isFile -> activity.enqueueDownload(schema, url)
                    // Reached only when localUrl names an existing file, so a voice message is
                    // already stored and starts playing.
                    schema.messageType == MessageType.I_VOICE.toString() -> activity.audioAction(schema, 0, PlayerAction.PLAY)
                    else -> MediaFileSaver.INSTANCE.run { initialize(activity); openFileByExtension(schema.localUrl!!, schema.fileMipType ?: "", schema.fileExtenstion ?: "") }
                }
            }
        } catch (e: IOException) {
            // The popup is posted to the decor view so it is shown on the UI thread, whatever
            // thread the suspend call resumed on.
            activity.window.decorView.post {
                showDownloadError(activity = activity)
            }
        }
    }

    /**
     * Shows the error popup with a fixed title and a no-connection message.
     */
    private fun showDownloadError(activity: PvChatActivity) {
        AppUtils.showPopupMessage(
            activity,
            R.drawable.error,
            "اعلان",
            "عدم اتصال به اینترنت جهت دریافت فایل"
        )
    }

}
