/*
 * Sending a picked file runs in a fixed order: the waiting row is written to the local database
 * first, then the worker input is built from the same path, temp id and file data, images and
 * videos get a thumbnail, and the one-time request is enqueued. Writing before enqueueing means
 * the worker finds the row it reads.
 */
package ir.velvania.mresalat.services

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.chat3.MessageType
import com.google.gson.Gson
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.MediaThumbnails
import app.chat3.UserInfoKeys

/**
 * Starts sending a file picked in a chat (the attach sheet, the image and video previews): the file
 * is kept as a waiting row under its temp id, then handed to the upload worker that sends it once
 * it is on the server. Images and videos go up with a thumbnail (UploadFileWithThumbnail), other
 * files alone (MyFinalUploadFile); both read the waiting row to build the message.
 */
object ChatFileUpload {

    /** Whether a file of [messageType] is sent with a thumbnail. */
    fun hasThumbnail(messageType: String): Boolean =
        messageType == MessageType.IMAGE.toString() || messageType == MessageType.VIDEO.toString()

    /** The waiting row a file or album (its files' paths and data) shows as in its chat until the server has its message (the sent answer turns it into that message). */
    fun storeWaitingRow(conversationOrUserId: String, conversationId: String, path: String, messageType: String, tempId: String, text: String, fileData: FileData,
                        album: List<Pair<String, FileData>> = emptyList()) {
        // writeBlocking holds the calling thread until the transaction commits, so the row is
        // stored before start goes on.
        MyApp.realm.writeBlocking {
            copyToRealm(ChatPageSchema().apply {
                // Both ids hold the temp id while the message exists only locally.
                this.messageId = tempId
                this.tempId = tempId
                // An empty conversationId would leave the row in no chat, so the other id is used.
                this.conversationId = conversationId.ifEmpty { conversationOrUserId }
                // Reads "0" when no user id is stored.
                this.authorUserId = AppPreferences.getValueFromPreference(UserInfoKeys.user_id)
                this.messageType = messageType
                this.text = text
                this.messageState = "WAIT"
                this.uploading = true
                this.localUrl = path
                // A numeric temp id such as "42" sorts as 42; a non-numeric one sorts at the
                // current time in milliseconds.
                this.sortTime = tempId.toLongOrNull() ?: System.currentTimeMillis()
                this.fileSize = fileData.fileSize ?: ""
                this.fileName = fileData.fileName ?: ""
                this.fileExtenstion = fileData.fileExtension ?: ""
                this.fileMipType = fileData.fileMimeType ?: ""
                this.fileType = messageType
                this.deletedAll = false
                album.forEach { (file, data) -> albumFileData.add(ChatPageSchema.AlbumFileDataRealm().apply { uniqId = data.attachmentId ?: ""; LocalUrl = file
                    fileNames = data.fileName; fileTypes = data.fileType; fileSizes = data.fileSize; fileExtensions = data.fileExtension; fileMimeTypes = data.fileMimeType }) }
            })
        }
    }

    fun start(context: Context, conversationOrUserId: String, conversationId: String, title: String,
              path: String, messageType: String, tempId: String, text: String, fileData: FileData, compress: Boolean = false) {
        // Sets the type on the caller's own FileData object before it is serialized, so the
        // worker's JSON carries it.
        fileData.fileType = messageType
        storeWaitingRow(conversationOrUserId, conversationId, path, messageType, tempId, text, fileData)
        // Mutable so the thumbnail entry can be added before the list becomes the work data; index
        // is always "0" for a single file.
        val input = mutableListOf(
            "url" to path, "tepmId" to tempId, "index" to "0", "fileData" to Gson().toJson(fileData),
            "conversationOrUserId" to conversationOrUserId, "title" to title
        )
        val request = if (hasThumbnail(messageType)) {
            MediaThumbnails.INSTANCE.initialize(context)
            // Videos use the scaled video thumbnail, images the image thumbnail made with the
            // argument 200.
            val thumbnail = if (messageType == MessageType.VIDEO.toString())
                MediaThumbnails.INSTANCE.createScaledVideoThumbnail(path)
            else MediaThumbnails.INSTANCE.createImageThumbnail(path, 200)
            input += "thumbnailUrl" to thumbnail
            OneTimeWorkRequestBuilder<UploadFileWithThumbnail>()
                .setInputData(workDataOf(*input.toTypedArray(), "doCompress" to compress)).build()
        } else {
            // Only the thumbnail request carries doCompress, so compress has no effect on other
            // files.
            OneTimeWorkRequestBuilder<MyFinalUploadFile>().setInputData(workDataOf(*input.toTypedArray())).build()
        }
        // enqueue returns at once; the upload runs when WorkManager schedules it and can outlive
        // the screen.
        WorkManager.getInstance(context).enqueue(request)
    }
}
