/*
 * Runs as a background WorkManager job that finishes an upload by sending a chat album message, a
 * feed post or a story through PostViewModel. doWork reads its settings from the input data. It
 * then replaces each file's local key with the server id stored in SharedPreferences, read by
 * readFileBatch and readThumbnailBatch. From those ids it rebuilds the attachment, thumbnail and
 * file-metadata lists. Those preference entries must exist before the job runs. clearFileBatch
 * deletes each file-id entry once it is used, so rerunning an album or feed job reads empty ids.
 */
package ir.velvania.mresalat.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendStoryPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.JsonSerializer
import app.chat3.MessageType
import app.chat3.TokenKeys
import app.posting.PostViewModel

/**
 * Keeps the constructor context so clearFileBatch can open preferences; the read helpers use
 * applicationContext instead.
 */
class FinalWorker(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    val myContext = context
    /**
     * Picks the send path from typeOfSend: ALBUM sends a chat message, RESA and RESAN_NAMA send a
     * feed post, and any other value, including a missing one, sends a story.
     */
    override fun doWork(): Result {
        val operationId = inputData.getString("operation_id") ?: ""
        val typeOfSend = inputData.getString("typeOfSend") ?: ""
        val postCaption = inputData.getString("postCaption") ?: ""
        val privacy =inputData.getString("privacy") ?: ""
        // The two JSON lists and the conversation id are required: if any is missing the job fails
        // without retry, while the other keys fall back to an empty string.
        val jsonStringmyfileDataAlnumList = inputData.getString("jsonStringmyfileDataAlnumList") ?: return Result.failure()
        val jsonStringmyalbumDataList = inputData.getString("jsonStringmyalbumDataList") ?:  return Result.failure()
        val myConversationId = inputData.getString("myConversationId") ?:  return Result.failure()

        // Ids saved under batch_<operationId>; only the story branch and the final log line use
        // them.
        val myList = readBatchIds(operationId)

        val AccessToken="${TokenKeys.accessToken}"
        // Builds the Authorization value from the token stored under the key named by
        // TokenKeys.accessToken.
        val AccessBearer="Bearer ${AppPreferences.get<String>(AccessToken)}"
        val postViewModel = PostViewModel(AccessBearer, context)
        if (typeOfSend =="ALBUM"){
            //ارسال پساتهای با مدیا البوم
            val gson = Gson()
            val attachmentListTypeToken = object : TypeToken<List<Attachment>>() {}.type
            val albumData = gson.fromJson<List<Attachment>>(jsonStringmyalbumDataList, attachmentListTypeToken)

            val fileDataListTypeToken = object : TypeToken<List<FileData>>() {}.type
            val fileData = gson.fromJson<List<FileData>>(jsonStringmyfileDataAlnumList, fileDataListTypeToken)

            val myAttachmentsTheam = mutableListOf<Attachment>()
            val myfileDataALum = mutableListOf<FileData>()

            // For each file, the server id and thumbnail id are both looked up by the file's local
            // attachmentId.
            fileData.forEach { item ->
                val fileDataContent = readFileBatch(item.attachmentId.toString())
                val fileContentThumbNail = readThumbnailBatch(item.attachmentId.toString())
                fileDataContent.toString()
                fileContentThumbNail.toString()
                // تغییر مقدار `attachment.id` با محتوای `fileDataContent`
                val correspondingAttachment = albumData.find { it.url == item.attachmentId }
                correspondingAttachment?.let {
                    it.id = fileDataContent
                    it.url = ""
                }

                // Falls back to the file's own id when no thumbnail id was stored, so the
                // thumbnail list keeps one entry per file, in fileData order.
                if (fileContentThumbNail.isNullOrEmpty()) {
                    val attachment = Attachment(fileDataContent, "")
                    myAttachmentsTheam.add(attachment)
                }else{
                    val attachment = Attachment(fileContentThumbNail, "")
                    myAttachmentsTheam.add(attachment)
                }
                // در اینجا ما `item` جاری را برای ایجاد `FileData` جدید استفاده کرده‌ایم
                myfileDataALum.add(
                    FileData(
                        fileSize = item.fileSize,
                        fileType = item.fileType,
                        fileName = item.fileName,
                        fileExtension = item.fileExtension,
                        fileMimeType = item.fileMimeType,
                        fileTime = item.fileTime,
                        customValue = item.customValue,
                        textFileSize = item.textFileSize,
                        attachmentUrl = "",
                        attachmentId = fileDataContent  // استفاده از Batch ID
                    )
                )
                // Removed only after the id is copied into every list; the thumbnail entry is left
                // in place.
                clearFileBatch(item.attachmentId.toString())
            }


            // Per-file metadata travels as JSON in extra; albums and thumbnails go in their own
            // fields, while the main attachment and thumbnail stay blank.
            val extraData = ExtraDataSend(null, null, myfileDataALum)
            var allItemsExtraData = JsonSerializer().serialize(extraData)
            val emptyAttachment = Attachment("", "")

            // operationId is reused as the message id, and messageState is set to SENT before the
            // call.
            postViewModel.sendMessage(
                SendMessageModel(
                    text = postCaption,
                    attachment = emptyAttachment,
                    extra = allItemsExtraData,
                    messageType = MessageType.ALBUM.toString(),
                    forwarderId = "",
                    forwarderUsername = "",
                    replyRefMessageId = "",
                    replyRefMessageText = "",
                    replyRefUserId = "",
                    replyRefUserUsername = "",
                    replyRefUserAvatarThumbnail = null,
                    messageState = "SENT",
                    opponentIds = listOf(""),
                    albums = albumData,
                    attachmentThumbnail = emptyAttachment,
                    albumsThumbnail = myAttachmentsTheam
                ),
                conversationId = myConversationId,
                messageID = operationId
            )

        }else if(typeOfSend =="RESA" || typeOfSend =="RESAN_NAMA") {
            val gson = Gson()
            val attachmentListTypeToken = object : TypeToken<List<Attachment>>() {}.type
            val albumData = gson.fromJson<List<Attachment>>(jsonStringmyalbumDataList, attachmentListTypeToken)
            val fileDataListTypeToken = object : TypeToken<List<FileData>>() {}.type
            val fileData = gson.fromJson<List<FileData>>(jsonStringmyfileDataAlnumList, fileDataListTypeToken)



            var myAttachmentsTheam = mutableListOf<Attachment>()
            val myfileDataALum = mutableListOf<FileData>()

            var hashTagText = mutableListOf<String>()
            // Same id swap as the album path, plus one hashTagText entry per file.
            fileData.forEach { item ->
                val fileDataContent = readFileBatch(item.attachmentId.toString())
                val fileContentThumbNail = readThumbnailBatch(item.attachmentId.toString())


                // تغییر مقدار `attachment.id` با محتوای `fileDataContent`
                val correspondingAttachment = albumData.find { it.url == item.attachmentId }
                correspondingAttachment?.let {
                    it.id = fileDataContent
                    it.url = ""
                }

                if (fileContentThumbNail.isNullOrEmpty()) {
                    val attachment = Attachment(fileDataContent, "")
                    myAttachmentsTheam.add(attachment)
                }else{
                    val attachment = Attachment(fileContentThumbNail, "")
                    myAttachmentsTheam.add(attachment)
                }

                //hashTag
                val hashTag ="test_hashtag"
                hashTagText.add(hashTag)


                // در اینجا ما `item` جاری را برای ایجاد `FileData` جدید استفاده کرده‌ایم
                myfileDataALum.add(
                    FileData(
                        fileSize = item.fileSize,
                        fileType = item.fileType,
                        fileName = item.fileName,
                        fileExtension = item.fileExtension,
                        fileMimeType = item.fileMimeType,
                        fileTime = item.fileTime,
                        customValue = item.customValue,
                        textFileSize = item.textFileSize,
                        attachmentUrl = "",
                        attachmentId = fileDataContent  // استفاده از Batch ID
                    )
                )
                clearFileBatch(item.attachmentId.toString())
            }

            val extraData = ExtraDataSend(null, null, myfileDataALum)
            var allItemsExtraData = JsonSerializer().serialize(extraData)


            // Unlike the story path, privacy comes from the input data; typeOfSend and operationId
            // are passed through unchanged.
            postViewModel.sendGramPost(
                GramSendPostModel(
                    text = postCaption,
                    attachment = albumData,
                    extra = allItemsExtraData,
                    hashtags = hashTagText,
                    postPrivacy = privacy,
                    attachmentThumbnail = myAttachmentsTheam
                ),
                typeOfSend,
                operationId
            )

        }else{
            //ارسال پست برای استوری
            val gson = Gson()


            // Uses only the first batch id and the first file, so indexing throws unless
            // readBatchIds returns at least one id and the file list has at least one item.
            val fileID=Attachment(myList[0],"")

            val fileDataListTypeToken = object : TypeToken<List<FileData>>() {}.type
            val fileData = gson.fromJson<List<FileData>>(jsonStringmyfileDataAlnumList, fileDataListTypeToken)

            // The thumbnail is looked up by the local id before fileData[0].attachmentId is
            // overwritten below; if these steps were swapped, the lookup would use the server id.
            val fileDataContent = readThumbnailBatch(fileData[0].attachmentId.toString())
            val fileIDCount=Attachment(fileDataContent,"")
            fileData[0].attachmentId=myList[0]
            fileData[0].attachmentUrl=""

            // A single file's metadata goes as the second argument of ExtraDataSend rather than as
            // a list.
            var extraData = ExtraDataSend(null, fileData[0])
            var allItemsExtraData = JsonSerializer().serialize(extraData)


            // Story privacy is fixed to PUBLIC; the privacy input is not used on this path.
            postViewModel.sendStory(
                GramSendStoryPostModel(
                    text = postCaption,
                    attachment = fileID,
                    extra = allItemsExtraData,
           storyType = fileData[0].fileType.toString(),
                    storyPrivacy = "PUBLIC",
                    attachmentThumbnail = fileIDCount
                ),
                operationId
            )

        }
        println("Sending operation $operationId data to server: $myList")
        // Success is returned once the send call returns; its outcome is not checked here.
        return Result.success()
    }

    private fun readBatchIds(operationId: String): List<String> {
        // Returns an empty list when no set is stored; the list order follows the set, which need
        // not match the order the ids were saved in.
        val sharedPreferences = applicationContext.getSharedPreferences("upload_data", Context.MODE_PRIVATE)
        return sharedPreferences.getStringSet("batch_$operationId", emptySet())?.toList() ?: emptyList()
    }

    private fun readFileBatch(fileId: String): String {
        val sharedPreferences = applicationContext.getSharedPreferences("upload_data_file", Context.MODE_PRIVATE)
        // A missing key yields an empty string, which then becomes the attachment id downstream.
        return sharedPreferences.getString("batch_file$fileId", "") ?: ""

    }

    private fun readThumbnailBatch(fileId: String): String {
        val sharedPreferences = applicationContext.getSharedPreferences("upload_data_file_ThumbNail", Context.MODE_PRIVATE)
        // Stored in a separate preference file from the file ids; the list paths treat the empty
        // default as having no thumbnail.
        return sharedPreferences.getString("batch_file_ThumbNail$fileId", "") ?: ""

    }

    private fun clearFileBatch(fileId: String) {
        val sharedPreferences = context.getSharedPreferences("upload_data_file", Context.MODE_PRIVATE)
        // apply writes to disk in the background, but the entry is gone from the in-memory
        // preferences as soon as it returns.
        sharedPreferences.edit().remove("batch_file$fileId").apply()
    }
}
