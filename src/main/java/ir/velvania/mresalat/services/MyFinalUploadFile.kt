/*
 * Runs as a WorkManager worker that uploads one local file with the tus resumable-upload protocol
 * and then posts a chat message that points at the uploaded file. doWork reads the file path, temp
 * message id, file metadata JSON, conversation id and title from the input data. It builds a
 * TusClient whose upload URLs persist in the "tus" shared preferences and hands the transfer to
 * UploadJob. UploadJob sends chunks and reports progress, done or error states through
 * MessageSchemas.postChatPage, keyed by the temp id. On completion it calls sendUploadedFile,
 * which picks the message type from the stored chat row and calls sendMessage.
 * conversationOrUserId and title are set in doWork and are read later by UploadJob and
 * sendMessage, so doWork must assign them first.
 */
package ir.velvania.mresalat.services

import android.content.Context
import android.os.StrictMode
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import app.chat3.ApiConfig
import app.chat3.MessageType
import app.chat3.TokenKeys
import app.urlstore.UrlPreferenceStore
import io.tus.java.client.ProtocolException
import io.tus.java.client.TusClient
import io.tus.java.client.TusExecutor
import io.tus.java.client.TusUpload
import io.tus.java.client.TusUploader
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import ir.velvania.mresalat.ui.api.postgetmodel.OpponentIds
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import api.service.ApiClient
import api.service.MessengerApi
import app.chat2.ChatStore
import java.io.File
import java.io.IOException
import java.net.URL

/**
 * The worker passes itself into UploadJob, so the job can check isStopped, read
 * conversationOrUserId and call sendUploadedFile.
 */
class MyFinalUploadFile(
    private val context: Context, params: WorkerParameters
) : Worker(context, params) {
    /**
     * doWork uses this getter to open the "tus" shared preferences that back resumable uploads.
     */
    val mycontext: Context
        get() {
            return context
        }

    /**
     * Set from input data in doWork and empty when the key is absent. It is the target of the send
     * request and is copied into every progress, done and error row.
     */
    var conversationOrUserId: String = ""
    /**
     * Passed to syncChatPage when the server accepts the message.
     */
    var title: String = ""
    /**
     * Builds the request model and starts the request in a coroutine, then returns without waiting
     * for it, so callers continue before the server answers. The attachment id fills both
     * attachment slots of the model, and the thumbnail id fills a separate one.
     */
    fun sendMessage(
        text: String,
        attachment: String,
        extra: ExtraDataSend,
        messageType: MessageType,
        forwarderId: String,
        forwarderRealName: String,
        replyRefMessageId: String,
        replyRefMessageText: String,
        replyRefUserId: String,
        replyRefUserRealName: String,
        replyRefUserAvatarThumbnail: String,
        messageState: String,
        opponentIds: OpponentIds,
        tempId: String,
        attachmentThumbnailId: String,
        encodedTextChat: String?
    ) {
        // The extra data travels as a JSON string inside the model rather than as a nested object.
        val extraJson = Gson().toJson(extra)
        val attach = Attachment(attachment, "")
        val attachThumbnail = Attachment(attachmentThumbnailId, "")
        val sendMessageModel = SendMessageModel(
            text,
            attach,
            extraJson,
            messageType.toString(),
            forwarderId,
            forwarderRealName,
            replyRefMessageId,
            replyRefMessageText,
            replyRefUserId,
            "",
            attach,
            messageState,
            listOf(""),
            attachmentThumbnail = attachThumbnail,
            encodedText = encodedTextChat
        )
        sendMessageModel.toString()
        try {
            val apiService =
                ApiClient.instance.create(MessengerApi::class.java)


            // Preferences are initialized before the token is read; a missing access token falls
            // back to "0".
            AppPreferences.initialize(context)
            val token =
                AppPreferences.preferences.getString(TokenKeys.accessToken, "0")

            // launch returns at once, so the outer try catches only failures while creating the
            // API service or reading the token, not failures of the request itself.
            CoroutineScope(Dispatchers.Main).launch {

                try {


                    // The token is sent as a Bearer value, and the conversation or user id selects
                    // the recipient.
                    val response = apiService.sendMessageToUser(
                        "Bearer $token", conversationOrUserId, sendMessageModel
                    )

                    response?.let {

                        // Only 200 changes local state; 202, 400, 401, 500 and any other code
                        // leave the placeholder message as it is.
                        when (it.code()) {
                            200 -> {
                                val res = it.body()
                                res!!.toString()
                                // The author name is replaced by a fixed local display label
                                // before the response is stored.
                                val authorUserName = ("شما")
                                res.authorUsername = authorUserName
                                val chatPageViewModel2 = ChatPageViewModel2()

                                // The server response is handed over under the temp id, which lets
                                // the local placeholder be matched to the server message before
                                // the chat page is synced.
                                chatPageViewModel2.markMessageSentResponse(
                                    tempId = tempId,
                                    sendMessageResponse = res
                                )
                                chatPageViewModel2.syncChatPage(
                                    res.conversation,
                                    res,
                                    title,

                                    )
                                // Posts "UploadAndSentDone" at 100 with empty file data, so
                                // observers of this temp id learn that the send finished.
                                val data = FileData("", "", "", "", "")
                                val item = ChatPageLiveDataModel(
                                    tempId,
                                    conversationOrUserId,
                                    "UploadAndSentDone",
                                    100,
                                    "",
                                    tempId,
                                    "",
                                    data
                                )
                                MessageSchemas.postChatPage(item)
                                // When createdAt is null, return@let skips only the sort-time
                                // update; everything above has already run.
                                ChatStore.updateSortTime(res.conversationId, res.createdAt ?: return@let)
                            }

                            202 -> {
                            }

                            500 -> {

                            }

                            400 -> {
                            }

                            401 -> {
                            }
                        }
                    }

                } catch (e: IOException) {
                    e.toString()
                    // A network failure during the request is reported as "UploadCancelledOrError"
                    // at 0 under the same temp id the upload used.
                    val item = ChatPageLiveDataModel(
                        tempId,
                        conversationOrUserId,
                        "UploadCancelledOrError",
                        0,
                        "",
                        tempId,
                        "",
                        FileData("", "", "", "", "")
                    )
                    MessageSchemas.postChatPage(item)
                }


            }


        } catch (e: Exception) {
            e.toString()
        }
    }

    /**
     * Requires a stored chat row for messageId, because the !! throws when none exists. The row's
     * text, thumbnail id and encoded text are re-sent together with the uploaded file id.
     */
    fun sendUploadedFile(messageId: String, uploadedUrl: String, filedata: FileData
    ) {
        val chatPageViewModel2 = ChatPageViewModel2()
        val chatPageSchema = chatPageViewModel2.getChatPageByMessageId(messageId)!!
        // Types are compared by their string form, and any type not listed below, IMAGE included,
        // ends up as IMAGE.
        var messageType = MessageType.IMAGE

        if (chatPageSchema.messageType.toString() == MessageType.VIDEO.toString()) {
            messageType = MessageType.VIDEO
        } else if (chatPageSchema.messageType.toString() == MessageType.I_VOICE.toString()) {
            messageType = MessageType.I_VOICE
        } else if (chatPageSchema.messageType.toString() == MessageType.AUDIO.toString()) {
            messageType = MessageType.AUDIO
        } else if (chatPageSchema.messageType.toString() == MessageType.I_VIDEO.toString()) {
            messageType = MessageType.I_VIDEO
        } else if (chatPageSchema.messageType.toString() == MessageType.FILE.toString()) {
            messageType = MessageType.FILE
        }

        // The location is left empty because this is a file message, and the file metadata travels
        // in the extra.
        val data = LocationData("", "")
        val sendData = ExtraDataSend(data, filedata)
        // State is "SENT" and forwarding and reply fields are empty. The temp id goes in as
        // tempId, so the 200 handler can find the placeholder.
        sendMessage(
            chatPageSchema.text.toString(),
            uploadedUrl,
            sendData,
            messageType,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "SENT",
            OpponentIds(""),
            messageId,
            chatPageSchema.attachmentThumbnailId.toString(),
            chatPageSchema.encodedText

            )
    }

    /**
     * Fixes the fingerprint that the URL store uses as its key. For example, key "abc" gives
     * "upload_abc_main", so a later run for the same file finds the earlier upload URL instead of
     * creating a new upload.
     */
    class FingerprintedUpload(localFile: File, private val key: String) :
        TusUpload(localFile) {
        override fun getFingerprint(): String? {
            return "upload_${key}_main"
        }
    }

    /**
     * makeAttempts, called from doWork, drives makeAttempt. Each exception is caught inside
     * makeAttempt and turned into an error row, so none reaches the executor.
     */
    class UploadJob(
        private val client: TusClient,
        private val fingerprintedUpload: FingerprintedUpload,
        private val localFile: File,
        private val tempId: String?,
        private val file: MyFinalUploadFile,
        private val filePath: String,
        private val fileData: FileData
    ) : TusExecutor() {

        override fun makeAttempt() {
            try {
                // When the fingerprint is in the URL store, the uploader resumes at the server's
                // offset; otherwise a new upload is created at uploadCreationURL.
                val upload: TusUploader = client.resumeOrCreateUpload(fingerprintedUpload)

                // Example chunk sizes: a 10 MB file (10,485,760 bytes) gives chunks of 104,857
                // bytes, and a 1 MB file (1,048,576 bytes) gives 20,971 bytes.
                val size = localFile.length()

                // a hundredth of the file above 5 MB, a fiftieth otherwise
                upload.chunkSize = (if (size > 5 * 1024 * 1024)
                    size / 100
                else size / 50).coerceAtMost(Integer.MAX_VALUE.toLong()).toInt()

                // An offset equal to the size means an earlier run already sent every byte.
                // Chunking is then skipped, and the upload goes straight to the done row and the
                // message send.
                if (upload.offset == fingerprintedUpload.size) {
                    val url = upload.uploadURL.toString()
                    val fullThumbnailUrl = upload.uploadURL.toString()
                    // The text after the last slash of the upload URL becomes the file id sent as
                    // the attachment; url and fullThumbnailUrl hold the same string.
                    val extractThumbnailUrl =
                        url.substring(fullThumbnailUrl.lastIndexOf("/") + 1)
                    val item = ChatPageLiveDataModel(
                        tempId.toString(),
                        file.conversationOrUserId,
                        "UploadDone",
                        100,
                        filePath,
                        tempId.toString(),
                        extractThumbnailUrl,
                        fileData
                    )
                    MessageSchemas.postChatPage(item)
                    file.sendUploadedFile(tempId.toString(), extractThumbnailUrl, fileData)

                } else {
                    // The total size is stored before the loop, so every progress row carries it.
                    fileData.fileSize = fingerprintedUpload.size.toString()
                    // A row is posted at the current offset before each chunk. For example,
                    // 3,000,000 of 10,000,000 bytes posts 30, and a resumed upload starts at its
                    // resumed percentage rather than 0.
                    do {
                        // Checked on each pass, so stopping the work ends the upload between
                        // chunks. The return after the loop then skips finish, the done row and
                        // the message send.
                        if (file.isStopped) {
                            break

                        }
                        val uploaded = upload.offset
                        val total = fingerprintedUpload.size
                        val progress = ((uploaded / total.toDouble()) * 100).toInt()
                        val progressToString = progress.toString()
                        val item = ChatPageLiveDataModel(
                            tempId.toString(),
                            file.conversationOrUserId,
                            "UploadProgress",
                            progress,
                            filePath,
                            tempId.toString(),
                            "not",
                            fileData
                        )
                        MessageSchemas.postChatPage(item)

                    } while (upload.uploadChunk() > 0)
                    if (file.isStopped) {
                        return
                    }

                    // finish closes the uploader's stream and connection before the URL is read.
                    upload.finish()
                    val url = upload.uploadURL.toString()
                    // Gives the same id as the extraction in the already-complete branch.
                    val extractThumbnailUrl = url.substringAfterLast("/")
                    val item = ChatPageLiveDataModel(
                        tempId.toString(),
                        file.conversationOrUserId,
                        "UploadDone",
                        100,
                        filePath,
                        tempId.toString(),
                        extractThumbnailUrl,
                        fileData
                    )
                    MessageSchemas.postChatPage(item)
                    file.sendUploadedFile(tempId.toString(), extractThumbnailUrl, fileData)

                }

            } catch (e: ProtocolException) {
                e.toString()
                // Protocol, I/O and other failures each post "UploadCancelledOrError" at 0 with
                // the file path kept, so the UI can show the failure for this temp id.
                val item = ChatPageLiveDataModel(
                    tempId.toString(),
                    file.conversationOrUserId,
                    "UploadCancelledOrError",
                    0,
                    filePath,
                    tempId.toString(),
                    "",
                    fileData
                )
                MessageSchemas.postChatPage(item)

                return

            } catch (e: IOException) {
                e.toString()
                val item = ChatPageLiveDataModel(
                    tempId.toString(), file.conversationOrUserId,
                    "UploadCancelledOrError",
                    0,
                    filePath,
                    tempId.toString(),
                    "",
                    fileData
                )
                MessageSchemas.postChatPage(item)
            } catch (e: Exception) {
                e.toString()
                val item = ChatPageLiveDataModel(
                    tempId.toString(), file.conversationOrUserId,
                    "UploadCancelledOrError",
                    0,
                    filePath,
                    tempId.toString(),
                    "",
                    fileData
                )
                MessageSchemas.postChatPage(item)
            }
        }
    }

    /**
     * Fails when the path is missing or empty, the file does not exist, or the work is stopped
     * before the upload starts. Otherwise it returns success once makeAttempts returns, even when
     * the upload ended in an error row or a stop.
     */
    override fun doWork(): Result {

        val filePath = inputData.getString(
            "url",
        )
        // The input key is spelled "tepmId", and whoever enqueues this work must use the same
        // spelling.
        val tempId = inputData.getString(
            "tepmId",
        )
        val index = inputData.getString(
            "index",
        )
        val fileDataJson = inputData.getString("fileData")

        val conversationOrId = inputData.getString("conversationOrUserId")
        conversationOrUserId = conversationOrId ?: ""
        val titleProfile = inputData.getString("title")
        title = titleProfile ?: ""




        return if (!filePath.isNullOrEmpty()) {
            // The file metadata arrives as JSON and is mutated later, when the loop writes
            // fileSize.
            val fileData: FileData = Gson().fromJson(fileDataJson, FileData::class.java)
            // Lifts StrictMode checks on this thread so the blocking tus network and disk calls
            // are not flagged.
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)

            val client = TusClient()
            client.uploadCreationURL = URL(ApiConfig.uploadUrlConstants.toString())
            // Mode 0 keeps the "tus" preferences private to the app. Upload URLs stored there
            // under each fingerprint survive between worker runs, which makes resuming possible.
            client.enableResuming(
                UrlPreferenceStore(
                    mycontext.getSharedPreferences(
                        "tus",
                        0
                    )
                )
            )
            client.uploadCreationURL = URL(ApiConfig.uploadUrlConstants)

            val localFile = File(filePath)

            if (!localFile.exists()) return Result.failure()

            // The cache key comes from the file path and becomes the fingerprint, so the same path
            // maps to the same stored upload URL.
            val key: String = AppUtils.computeFileCacheKey(localFile.path)
            val upload = FingerprintedUpload(localFile, key)
            if (this.isStopped) return Result.failure()

            UploadJob(
                client,
                upload,
                localFile,
                tempId,
                this,
                filePath,
                fileData
            ).makeAttempts()
            Result.success()
        } else {
            Result.failure()
        }

    }

    companion object

}
