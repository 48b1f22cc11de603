/*
 * Stateless helpers the chat screens call on a stored message row: downloading its files through
 * WorkManager, sharing, cancelling transfers, recording and playing media, sending reactions and
 * driving the voice player service. Transfer work is tagged with the message id, which links
 * enqueueDownload to cancelTransfer. Apart from the fixed voice command table, nothing is kept
 * between calls.
 */
package ir.velvania.mresalat

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import api.service.MessengerApi
import app.chat2.ImageSizeWriter
import app.chat3.MessageType
import app.chat3.PlayerAction
import io.realm.kotlin.types.RealmList
import ir.velvania.mresalat.bottomsheet.MediaPreviewBottomSheet
import ir.velvania.mresalat.services.DownloadWorker
import ir.velvania.mresalat.services.MyMediaPlayerService
import com.google.gson.Gson
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.FileListOfGet
import ir.velvania.mresalat.ui.api.postgetmodel.MessageReactionPostModel
import ir.velvania.mresalat.ui.localdatabase.AlbumFileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.utils.MediaFileSaver

/**
 * What the chat screens do with a message's files once getFilesUrl has given their download urls
 * (FileDownloadAction for the private chat, FileOpenCoroutine for saved messages), and the row
 * actions the four chat screens share (transfer cancel, image size, reaction).
 */
internal object ChatFileActions {

    /** The message's files as getFilesUrl takes them: the album's files, or its one attachment. */
    fun files(item: ChatPageSchema): List<FileListOfGet> =
        if (item.albums.isNotEmpty()) item.albums.map { FileListOfGet(it.id.toString(), it.url.toString()) }
        else listOfNotNull(item.attachmentId?.takeIf { it.isNotEmpty() }?.let { FileListOfGet(it, item.attachmentUrl ?: "") })

    /** Downloads the file with DownloadWorker, one at a time per message (tagged with its id, which cancelling uses); "downloadType" also saves it to the gallery or Downloads. An album's files each go to their own file (attachment id and extension), saved by their own type. */
    fun enqueueDownload(context: Context, schema: ChatPageSchema, url: String, downloadType: String) {
        // Each album file becomes a four-item list: its own url (else the shared one), its
        // attachment id, its extension, and a Gson-built extra with that file's details. A message
        // with no album files gets one list built from its own fields.
        val files = schema.albumFileData.map { listOf(it.attachmentUrls ?: url, it.attachmentIds, it.fileExtensions ?: "",
            Gson().toJson(ExtraDataSend(fileData = FileData(it.fileSizes, it.fileTypes, it.fileNames, it.fileExtensions, it.fileMimeTypes)))) }
            .ifEmpty { listOf(listOf(url, schema.attachmentId, schema.fileExtenstion ?: "", schema.extra ?: "")) }
        // The lists are destructured by position, so their order must stay url, id, extension,
        // extra. index is passed as a string, e.g. 0 and 1 for a two-file album.
        val requests = files.mapIndexed { i, (fileUrl, attachmentId, extension, extra) ->
            val work = workDataOf("url" to fileUrl, "tepmId" to schema.messageId, "index" to "$i", "conversationOrUserId" to schema.conversationId,
                "extenstion" to extension, "extra" to extra, "downloadType" to downloadType, "attachmentId" to attachmentId)
            // The tag is the same message id string that cancelTransfer cancels by.
            OneTimeWorkRequestBuilder<DownloadWorker>().setInputData(work).addTag(schema.messageId.toString()).build()
        }
        // The work is unique under the message id with REPLACE, so a second download of the same
        // message cancels the earlier chain; the requests in this list start together as the
        // chain's first step.
        WorkManager.getInstance(context).beginUniqueWork(schema.messageId.toString(), ExistingWorkPolicy.REPLACE, requests).enqueue()
    }

    /** Shares the file: the downloaded copy when there is one, else its download link. */
    fun share(context: Context, schema: ChatPageSchema, url: String) {
        // Only an existing regular file counts as a local copy; a null path or a deleted file
        // falls back to sharing the url as text.
        val local = schema.localUrl?.let { java.io.File(it) }?.takeIf { it.isFile }
        val intent = Intent(Intent.ACTION_SEND)
        if (local == null) intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
        else {
            // The saver is initialized with this context on every share, before it is asked for
            // the file's mime type and uri.
            MediaFileSaver.INSTANCE.initialize(context)
            // The read-grant flag lets the chosen app open the content uri.
            intent.setType(MediaFileSaver.INSTANCE.getMimeType(local)).putExtra(Intent.EXTRA_STREAM, MediaFileSaver.INSTANCE.getFileUri(local)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "اشتراک گذاری").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Stops the upload or download work of the message (its work is tagged with the message id). */
    fun cancelTransfer(context: Context, item: ChatPageSchema) {
        item.messageId?.let { WorkManager.getInstance(context).cancelAllWorkByTag(it) }
    }

    /** Stores the size an image row measured on its stored message. */
    fun storeImageSize(messageId: String, width: Int, height: Int) {
        // writeBlocking holds the calling thread until the Realm write commits.
        LocalRealm.realm.writeBlocking { ImageSizeWriter(messageId, width, height).setImageSize(this) }
    }

    /** Sends [reaction] on the message; true when the server took it. */
    suspend fun sendReaction(api: MessengerApi, bearerToken: String, item: ChatPageSchema, targetType: String, reaction: String): Boolean =
        api.sendMessageReactions(bearerToken, MessageReactionPostModel(listOf(item.messageId.toString()), item.messageType ?: MessageType.TEXT.toString(), targetType, reaction)).code() == 200

    /** A round video from the front camera, with sound, into the cache folder, until the returned recording is stopped. */
    fun recordRoundVideo(activity: FragmentActivity): Recording {
        // get blocks until the camera provider is ready, so the caller's thread waits here.
        val provider = ProcessCameraProvider.getInstance(activity).get()
        val capture = VideoCapture.withOutput(Recorder.Builder().build())
        // Unbinding first releases any use case bound earlier; the front-camera binding then
        // follows the activity's lifecycle.
        provider.unbindAll()
        provider.bindToLifecycle(activity, CameraSelector.DEFAULT_FRONT_CAMERA, capture)
        // Each recording gets a new cache file named by the current time in milliseconds, with an
        // .mp4 extension.
        val file = java.io.File(activity.cacheDir, "${System.currentTimeMillis()}.mp4")
        // Audio needs the record-audio permission. Recording events go to an empty listener, so
        // the caller controls the recording only through the returned Recording.
        return capture.output.prepareRecording(activity, FileOutputOptions.Builder(file).build()).withAudioEnabled()
            .start(ContextCompat.getMainExecutor(activity)) { }
    }

    /** Opens the conversation's media viewer at this image or video. */
    fun showMediaViewer(activity: FragmentActivity, messageId: String, conversationId: String, type: String, chatType: String) {
        // The four ids reach the sheet as string arguments, and the sheet is shown under the tag
        // MediaPreviewDialog.
        MediaPreviewBottomSheet().apply { arguments = Bundle().apply { putString("messageId", messageId); putString("conversationId", conversationId); putString("type", type); putString("chatType", chatType) } }
            .show(activity.supportFragmentManager, "MediaPreviewDialog")
    }

    /** A round video message plays in the device's video player. */
    fun playVideo(context: Context, url: String, title: String) {
        // The chooser lets the user pick a video app for the url; NEW_TASK allows a context that
        // is not an activity to start it.
        context.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"), title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** A voice row's player button: the player service gets the action for this message's stored file. */
    fun voiceAction(context: Context, item: ChatPageSchema, seekTo: Int, action: PlayerAction) {
        // An action that is not in the table sends nothing.
        val command = VOICE_COMMANDS[action] ?: return
        // The intent action is the prefix plus the table's command, e.g. PLAY becomes
        // com.example.musicplayer.action.START_FOREGROUND. The url extra is the stored local path,
        // which may be null.
        context.startService(Intent(context, MyMediaPlayerService::class.java).setAction("com.example.musicplayer.action.$command")
            .putExtra("url", item.localUrl).putExtra("messageId", item.messageId).putExtra("conversationId", item.conversationId)
            .putExtra("authorUserId", item.authorUserId).putExtra("authorUsername", item.authorUsername).putExtra("extra", item.extra).putExtra("seekTo", seekTo))
    }

    private val VOICE_COMMANDS = mapOf(PlayerAction.PLAY to "START_FOREGROUND", PlayerAction.STOP to "STOP_FOREGROUND", PlayerAction.PAUSE to "PAUSE_FOREGROUND",
        PlayerAction.SEEKTO to "SEEK_FOREGROUND", PlayerAction.RESUME to "RESUME_FOREGROUND")

    /** The album's stored files in the form the album viewer shows. */
    fun albumFiles(files: RealmList<ChatPageSchema.AlbumFileDataRealm>): MutableList<AlbumFileData> =
        files.map { AlbumFileData(it.uniqId, it.fileSizes, it.fileTypes, it.fileNames, it.fileExtensions, it.fileMimeTypes, it.fileTimes, it.customValues, it.textFileSizes, it.attachmentUrls, it.attachmentIds, it.LocalUrl) }.toMutableList()
}
