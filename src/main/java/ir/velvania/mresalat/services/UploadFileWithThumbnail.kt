/*
 * Runs as a WorkManager coroutine worker that prepares a media file, uploads a thumbnail and then
 * the main file to a tus server, and finally sends the chat message that refers to both uploaded
 * ids. doWork reads the input data and picks one of three routes: video compression, plain video
 * upload, or image compression. On each route it calls uploadFile twice, thumbnail first. Each
 * uploadFile runs an UploadTask, which writes its upload id into the worker's thumbnailIdUploaded
 * or mainIdUploaded field. Once both fields are filled, the task calls sendStoredMessage, which
 * passes a send model to sendMessage. Progress, completion and errors reach the UI through
 * MessageSchemas.postChatPage, keyed by the temporary message id.
 */
package ir.velvania.mresalat.services

import android.content.Context
import android.os.StrictMode
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import api.service.ApiClient
import api.service.MessengerApi
import app.chat2.ChatStore
import app.chat3.ApiConfig
import app.chat3.MessageType
import app.chat3.TokenKeys
import com.google.gson.Gson
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import ir.velvania.mresalat.ui.api.postgetmodel.OpponentIds
import ir.velvania.mresalat.ui.api.postgetmodel.SendMessageModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.BitmapUtils
import java.io.File
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.urlstore.UrlPreferenceStore
import io.tus.java.client.ProtocolException
import io.tus.java.client.TusClient
import io.tus.java.client.TusExecutor
import io.tus.java.client.TusUpload

/**
 * Holds the state for one run that doWork, the upload tasks and sendMessage share; each run
 * handles the one tempId read from its input data.
 */
class UploadFileWithThumbnail(private val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * Both ids start empty and are set by UploadTask from the last path segment of each finished
     * upload URL. The message is sent only when both are non-empty, so a thumbnail upload that
     * fails leaves the message unsent.
     */
    var thumbnailIdUploaded=""
    var mainIdUploaded=""
    /**
     * doWork copies title and conversationOrUserId here before any upload starts, because
     * sendMessage reads these fields rather than taking them as parameters.
     */
    var title=""
    var conversationOrUserId=""

    val mycontext:Context
        get() = context

    companion object {}


    /**
     * Returns failure when the url key is missing, when video compression fails, or when the
     * worker has been stopped; otherwise it returns success. Upload and send errors do not change
     * the result; they are reported through postChatPage as UploadCancelledOrError instead.
     */
    override suspend fun doWork(): Result {
        val thumbnailAddress = inputData.getString("thumbnailUrl")
        val fileAddress = inputData.getString("url")
        // A missing key leaves tempId or index null; tempId is later turned into text with
        // toString, so a missing id becomes the string null.
        val tempId = inputData.getString("tepmId")
        val index = inputData.getString("index")
        val fileDatastr = inputData.getString("fileData")
        var conversationOrUserId=inputData.getString("conversationOrUserId") ?:""
        this.conversationOrUserId=conversationOrUserId
        title=inputData.getString("title") ?:""
        val isCompresser=inputData.getBoolean("doCompress",false)

        val fileData = Gson().fromJson(fileDatastr, FileData::class.java)
        if (fileAddress==null){return Result.failure()}
        val browsedFile = fileAddress
        "Thumbnail: $thumbnailAddress"
        "FileType: ${fileData.fileType}"


        // The key derived from the source path names the cached compressed output and also serves
        // as the tus fingerprint key. A rerun for the same source therefore reuses both the
        // compressed file and any stored upload URL.
        val id=AppUtils.computeFileCacheKey(fileAddress)
        fileData.fileType
        // && binds tighter than ||, so this branch runs for a VIDEO with compression requested, or
        // for any I_VIDEO whatever the flag says.
        if (fileData.fileType=="VIDEO" && isCompresser || "${fileData.fileType}"== MessageType.I_VIDEO.toString()  ){

            val videoSource=File(browsedFile)
            val videoResult=File(context.cacheDir, "${id}compressed_video.mp4")
            videoResult.absolutePath
            fileData.fileType
            conversationOrUserId.toString()


            // The first progress value posted is 0 for a plain video and 2 for I_VIDEO.
            MessageSchemas.postChatPage(ChatPageLiveDataModel(tempId.toString(), conversationOrUserId,"UploadProgress",if ("${fileData.fileType}" != MessageType.I_VIDEO.toString() ){0}else{2},fileAddress,tempId.toString(),"not",fileData))

            // A compressed file left by an earlier run is reused without compressing again, and
            // its length replaces the size in fileData before the upload.
            if (videoResult.exists()){
                fileData.fileSize= videoResult.length().toString()
                if ("${fileData.fileType}" != MessageType.I_VIDEO.toString() ){
                MessageSchemas.postChatPage(ChatPageLiveDataModel(tempId.toString(), conversationOrUserId,"compresProgress",100,fileAddress,tempId.toString(),"",fileData))
                }
                if (this.isStopped){return Result.failure()}
                uploadFile(thumbnailAddress,tempId,index,fileDatastr,fileData,true,conversationOrUserId,id)
                uploadFile(videoResult.absolutePath,tempId,index,fileDatastr,fileData,false,conversationOrUserId,id)
            }else {
                // Compression progress is posted only for types other than I_VIDEO. If compression
                // fails or the worker is stopped, the worker returns failure before uploading
                // anything.
                val success= BitmapUtils.compressVideo(videoSource, videoResult, context) { progress ->
                    if ("${fileData.fileType}" != MessageType.I_VIDEO.toString() ){
                    MessageSchemas.postChatPage(ChatPageLiveDataModel(tempId.toString(), conversationOrUserId,"compresProgress",progress,fileAddress,tempId.toString(),"",fileData))
                    }
                }
                if (success && !this.isStopped){
                    fileData.fileSize= videoResult.length().toString()
                    if ("${fileData.fileType}" != MessageType.I_VIDEO.toString() ){
                    MessageSchemas.postChatPage(ChatPageLiveDataModel(tempId.toString(), conversationOrUserId,"compresProgressDone",100,fileAddress,tempId.toString(),"",fileData))
                    }
                    uploadFile(thumbnailAddress,tempId,index,fileDatastr,fileData,true,conversationOrUserId,id)
                    uploadFile(videoResult.absolutePath,tempId,index,fileDatastr,fileData,false,conversationOrUserId,id)
                }else{return Result.failure()}
            }

        } else if (fileData.fileType == "VIDEO" ) {
            if (this.isStopped){return Result.failure()}
            uploadFile(thumbnailAddress,tempId,index,fileDatastr,fileData,true,conversationOrUserId,id)
            uploadFile(fileAddress,tempId,index,fileDatastr,fileData,false,conversationOrUserId,id)
        } else {
            val fileUrl = File(browsedFile)
            val compressedFile = File(context.cacheDir, "${id}_compressed_Image.${fileData.fileExtension}")
            val isCompressed: Boolean
            if (!compressedFile.exists()) {
                isCompressed= BitmapUtils.compressImage(context,fileUrl.absolutePath, compressedFile.absolutePath)
                isCompressed.toString()
                if (!isCompressed || this.isStopped || !compressedFile.exists()){
                    if (this.isStopped){return Result.failure()}
                uploadFile(thumbnailAddress,tempId,index,fileDatastr,fileData,true,conversationOrUserId,id)
                uploadFile(fileAddress,tempId,index,fileDatastr,fileData,false,conversationOrUserId,id)
                }else{
                    "Compression successful at ${compressedFile.absolutePath}"
                    fileData.fileSize= compressedFile.length().toString()
                    uploadFile(thumbnailAddress,tempId,index,fileDatastr,fileData,true,conversationOrUserId,id)
                    uploadFile(compressedFile.absolutePath,tempId,index,fileDatastr,fileData,false,conversationOrUserId,id)
                }
            }else{
                // A compressed image from an earlier run is reused, and its length becomes the
                // reported size.
                compressedFile.absolutePath
                if (this.isStopped){return Result.failure()}
                fileData.fileSize= compressedFile.length().toString()
                uploadFile(thumbnailAddress,tempId,index,fileDatastr,fileData,true,conversationOrUserId,id)
                uploadFile(compressedFile.absolutePath,tempId,index,fileDatastr,fileData,false,conversationOrUserId,id)
            }
        }
        return if (this.isStopped){
            Result.failure()
        }else{
            Result.success()
        }
    }



    /**
     * Blocks until the UploadTask has run, which is why the thumbnail upload finishes before
     * doWork starts the main one.
     */
    fun uploadFile( url:String?,tempId: String?,index: String?,fileData:String?,fileDatajson:FileData,isThumbNail:Boolean,conversationOrUserId:String,fingerprint:String){
        isThumbNail
       // Lifts the StrictMode thread policy on the calling thread, so the blocking tus network
       // calls are not flagged there.
       val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
       StrictMode.setThreadPolicy(policy)

       val client = TusClient()
       // Upload URLs are kept in the tus SharedPreferences keyed by fingerprint, which lets a
       // later run resume an interrupted upload instead of starting over.
       val sharedPreferences = context.getSharedPreferences("tus", Context.MODE_PRIVATE)
       val preferencesStore = UrlPreferenceStore(sharedPreferences)

       client.setUploadCreationURL(URL(ApiConfig.uploadUrlConstants.toString()))
       client.enableResuming(preferencesStore)

       val testFile = File(url)
       fingerprint.toString()
       // The fingerprint adds a role suffix to the shared key, so the two files of one message
       // keep separate resume entries; for example, key k gives upload_k_thumb_new1 and
       // upload_k_main1.
       val fingerprintFile = FingerprintFile(testFile,fingerprint,isThumbNail)
       // makeAttempt catches every Exception itself, so the executor's retry loop always sees a
       // normal return and the attempt runs once.
       UploadTask(fingerprintFile, client,isThumbNail,this@UploadFileWithThumbnail,tempId,conversationOrUserId,url,fileDatajson, testFile,preferencesStore).makeAttempts()

    }



    /**
     * Launches the request on a coroutine on the Main dispatcher and returns at once, so doWork
     * can finish before the response arrives. The destination is the conversationOrUserId field
     * that doWork set, not a parameter.
     */
    fun sendMessage(text:String,attachment:String,extra:ExtraDataSend,messageType:MessageType,forwarderId:String,forwarderRealName:String,replyRefMessageId:String,replyRefMessageText:String,replyRefUserId:String,replyRefUserRealName:String,replyRefUserAvatarThumbnail:String,messageState:String,opponentIds:OpponentIds,tempId: String,attachmentThumbnailId:String,encodedTextChat:String?){
        val extraJson=Gson().toJson(extra)
        val attachmentFile=Attachment(attachment,"")
        val thumbnailData=Attachment(attachmentThumbnailId,"")
        val sendModel=SendMessageModel(text,attachmentFile,extraJson,messageType.toString(),forwarderId,forwarderRealName,replyRefMessageId,replyRefMessageText,replyRefUserId,"",attachmentFile,messageState,listOf(""),null,thumbnailData,null,encodedTextChat)
        sendModel.toString()
        try {
            val apiService = ApiClient.instance.create(MessengerApi::class.java)
            AppPreferences.init(context)
            // A missing access token falls back to the string 0, which is still sent as the Bearer
            // value.
            var token = AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String

            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = apiService.sendMessageToUser("Bearer $token",conversationOrUserId, sendModel)
                    if (response != null) {
                        // Only a 200 response with a body updates local state; any other code
                        // posts nothing to the chat page.
                        if (response.code() == 200){
                            val response= response.body()
                            val localDB = ChatPageViewModel2()
                            if (response!=null){
                                // The server response is recorded against tempId and the
                                // conversation is saved under the worker's title. After that, the
                                // UI gets UploadAndSentDone with an empty FileData.
                                localDB.markMessageSentResponse(
                                    tempId,
                                    response)

                                localDB.saveConversation(
                                    response.conversation,
                                    response,
                                    title)
                                val fileDataused=
                                    FileData("","","","","")
                                MessageSchemas.postChatPage(ChatPageLiveDataModel(tempId,
                                    conversationOrUserId,
                                "UploadAndSentDone",
                                100,
                                    "",tempId,"",fileDataused))
                                val createdAt = response.createdAt
                                if (createdAt != null) {
                                    // Changes the conversation's sort time only when the server
                                    // returned a creation time.
                                    ChatStore.updateSortTime(response.conversationId,createdAt)
                                }
                            }
                        }
                    }

                } catch (e: IOException) {
                    e.toString()
                    // Only an IOException from the request becomes an UploadCancelledOrError post
                    // here.
                    MessageSchemas.postChatPage(ChatPageLiveDataModel(tempId,
                        conversationOrUserId,
                        "UploadCancelledOrError",
                        0,
                        "",tempId,"",FileData("","","","","")))
                }
            }
        } catch (e: Exception) {
            // Failures while creating the service or reading the token are swallowed here, and
            // nothing is posted to the chat page.
            e.toString()
        }
    }

    /**
     * tus stores and looks up resume URLs by getFingerprint, so this override ties resuming to the
     * cache key and role instead of the library's default fingerprint.
     */
    private class FingerprintFile(file: File,private val fileKey:String,private val isThumbNail: Boolean) : TusUpload(file) {
        override fun getFingerprint(): String {
          return   "upload_${fileKey}_${if (isThumbNail){"thumb_new1"}else{"main1"}}"
        }
    }

    /**
     * Runs the upload of one file and writes the resulting id into the worker's shared fields.
     * Only the main file posts upload progress; the thumbnail never does.
     */
    private class UploadTask(private val fingerprintFile:FingerprintFile,private val client: TusClient, private val isThumbNail:Boolean, private val uploder:UploadFileWithThumbnail, private val tempId:String?, private val conversationOrUserId:String,private val url:String?,private val fileData:FileData,private val file:File,private val urlStore: UrlPreferenceStore) : TusExecutor() {


        /**
         * Returns the given string unchanged as the fingerprint, which lets the retry path store
         * its upload under the _retry key.
         */
        private class FingerprintedFile(file: File,private val fingerpint:String) : TusUpload(file) {
            override fun getFingerprint(): String {
                return  fingerpint
            }
        }
        override fun makeAttempt() {
            try {
                val fingerprint=fingerprintFile.fingerprint
                // resumeOrCreateUpload reuses the URL stored under the fingerprint when one
                // exists, and otherwise creates a new upload on the server.
                val upload = client.resumeOrCreateUpload(fingerprintFile)

                // شروع از موقعیت resume شده یا ابتدای فایل
                if (upload.offset == fingerprintFile.size && upload.offset>0) {
                    // فایل قبلاً به طور کامل آپلود شده
                    val b = upload.uploadURL.toString()
                    // The id is the last path segment of the upload URL; for example, a URL ending
                    // in /files/abc gives abc.
                    val uploadedId = b.substringAfterLast("/")
                    if (isThumbNail) {
                        uploder.thumbnailIdUploaded = uploadedId

                    } else {
                        uploder.mainIdUploaded = uploadedId

                    }
                    // A thumbnail that is already complete only fills its own field and waits, and
                    // the main file's completion then triggers UploadDone and sending.
                    if (uploder.thumbnailIdUploaded.isNotEmpty() && uploder.mainIdUploaded.isNotEmpty()) {
                        MessageSchemas.postChatPage(ChatPageLiveDataModel(tempId.toString(), conversationOrUserId,"UploadDone",100,url.toString(),tempId.toString(),uploadedId,fileData))
                        uploder.sendStoredMessage(tempId.toString(),uploder.mainIdUploaded,fileData,uploder.thumbnailIdUploaded)
                    }
                    return
                } else {
                    // Chunk size grows with file length. For example, a 30 MB file is above 10 MB
                    // but not above 50 MB, so it uses 2 MB chunks, about 15 requests.
                    val fileSize = file.length()
                    upload.setChunkSize(if (fileSize>100*1024*1024){//100mb
                        5*1024*1024
                    }else if (fileSize>50*1024*1024){//50mb
                        3*1024*1024
                    }else if (fileSize>10*1024*1024){//10mb
                        2*1024*1024
                    }else if (fileSize>1*1024*1024){//1mb
                        1*1024*1024
                    }else{512*1024})

                    try {
                        // حلقه آپلود چانک‌ها
                        do {
                            // A stopped worker leaves the loop without calling finish or removing
                            // the store entry, so the stored URL lets the next run resume from the
                            // offset already reached.
                            if (uploder.isStopped){
                              return
                            }

                            // Progress is taken before each chunk and once more after the last
                            // one, because uploadChunk still returns a byte count for the final
                            // chunk. For 30 MB in 2 MB chunks this posts 0, 6, 13 and so on up to
                            // 100. An empty file gives 0/0, which is NaN, and toInt turns it into
                            // 0.
                            val progressPercentage = (upload.offset.toDouble() / fileSize * 100).toInt()
                            if (!isThumbNail) {
                                MessageSchemas.postChatPage(ChatPageLiveDataModel(tempId.toString(), conversationOrUserId,"UploadProgress",progressPercentage,url.toString(),tempId.toString(),"not",fileData))
                            }

                        } while (upload.uploadChunk() > -1)

                        // پایان آپلود
                        upload.finish()
                        // Removing the entry after finish means a later run with the same
                        // fingerprint creates a fresh upload instead of resuming this one.
                        urlStore.remove(fingerprint)



                        // استخراج شناسه آپلود بعد از پایان
                        val a = upload.uploadURL.toString()

                        val uploadedId = a.substringAfterLast("/")

                        if (isThumbNail){
                            uploder.thumbnailIdUploaded=uploadedId
                        }else{
                            uploder.mainIdUploaded=uploadedId

                        }

                        // The thumbnail runs first, so normally the main upload is the one that
                        // finds both ids set and triggers UploadDone and sending.
                        if (uploder.thumbnailIdUploaded.isNotEmpty() && uploder.mainIdUploaded.isNotEmpty()){

                            MessageSchemas.postChatPage(ChatPageLiveDataModel(tempId.toString(),conversationOrUserId,"UploadDone",100,url.toString(),tempId.toString(),uploder.mainIdUploaded,fileData))
                            uploder.sendStoredMessage(tempId.toString(),uploder.mainIdUploaded,fileData,uploder.thumbnailIdUploaded)

                        }
                        return

                    } catch (e: ProtocolException) {
                        // If an upload under the "_retry" key was already stored and is complete, its
                        // id is reused and no new upload is started; an incomplete one is resumed.
                        val alternativeFingerprint = "${fingerprint}_retry"
                        // The retry key is tried only when a URL was stored for it. Otherwise
                        // retryUpload stays null and a new upload is created below.
                        val previousLocation = urlStore.get(alternativeFingerprint)
                        val retryUpload = if (previousLocation != null) client.resumeOrCreateUpload(FingerprintedFile(file,alternativeFingerprint)) else null
                        if (retryUpload != null && retryUpload.offset == file.length() && retryUpload.offset > 0) {
                            // آپلود از ریزیوم شده با URL جدید ذخیره‌شده
                            urlStore.remove(alternativeFingerprint)
                            val newUploadedId = retryUpload.uploadURL.toString().substringAfterLast("/")
                            if (isThumbNail) uploder.thumbnailIdUploaded = newUploadedId else uploder.mainIdUploaded = newUploadedId
                            if (uploder.thumbnailIdUploaded.isNotEmpty() && uploder.mainIdUploaded.isNotEmpty()){
                                MessageSchemas.postChatPage(ChatPageLiveDataModel(tempId.toString(),conversationOrUserId,"UploadDone",100,url.toString(),tempId.toString(),uploder.mainIdUploaded,fileData))
                                uploder.sendStoredMessage(tempId.toString(),uploder.mainIdUploaded,fileData,uploder.thumbnailIdUploaded)
                            }
                            return
                        } else {
                            // The original entry is dropped so its URL is not resumed again. The
                            // new upload is stored under the _retry key and uses a fixed 5 MB
                            // chunk size.
                            urlStore.remove(fingerprint)
                            val fingerprintFile = FingerprintedFile(file,alternativeFingerprint)
                            val newUpload = retryUpload ?: client.createUpload(fingerprintFile)
                            newUpload.setChunkSize(5 * 1024 * 1024) // 5 مگابایت

                            do {
                                if (uploder.isStopped){
                                    return
                                }

                                // Progress here uses the outer fileSize, the same file length that
                                // the retry upload's offset is compared against.
                                val progressPercentage = (newUpload.offset.toDouble() / fileSize * 100).toInt()
                                if (!isThumbNail) {

                                    MessageSchemas.postChatPage(ChatPageLiveDataModel(tempId.toString(),conversationOrUserId,"UploadProgress",progressPercentage,url.toString(),tempId.toString(),"not",fileData))

                                }
                            } while (newUpload.uploadChunk() > -1)

                            newUpload.finish()
                            urlStore.remove(alternativeFingerprint)

                            val newUploadedId = newUpload.uploadURL.toString().substringAfterLast("/")

                            if (isThumbNail) uploder.thumbnailIdUploaded = newUploadedId else uploder.mainIdUploaded = newUploadedId
                            if (uploder.thumbnailIdUploaded.isNotEmpty() && uploder.mainIdUploaded.isNotEmpty()){
                                MessageSchemas.postChatPage(ChatPageLiveDataModel(tempId.toString(),conversationOrUserId,"UploadDone",100,url.toString(),tempId.toString(),uploder.mainIdUploaded,fileData))
                                uploder.sendStoredMessage(tempId.toString(),uploder.mainIdUploaded,fileData,uploder.thumbnailIdUploaded)
                            }
                            return
                        }
                    }

                }


            }catch (e: Exception){
                // Any exception ends up here, including one thrown on the retry path or by the
                // missing chat page check in sendStoredMessage. It is posted as
                // UploadCancelledOrError only when the worker was not stopped, and doWork still
                // goes on to upload the other file.
                if (!uploder.isStopped) {
                    "خطای غیرقابل رفع: $e"
                    MessageSchemas.postChatPage(ChatPageLiveDataModel(
                        tempId.toString(),
                        conversationOrUserId,
                        "UploadCancelledOrError",
                        0,
                        url.toString(),
                        tempId.toString(),
                        "", fileData))
                }
                return
            }
        }
    }

    /**
     * messageId is the tempId. The stored chat page supplies the text, the encoded text and the
     * type, and the !! throws when no page exists for that id, which the calling UploadTask
     * catches.
     */
    fun sendStoredMessage(messageId:String,
                                  uploadedUrl:String,
                                  filedata: FileData,
                                  thumnailId:String){

        val chatPage = ChatPageViewModel2().getChatPageByMessageId(messageId)

        // Any type not listed, including IMAGE and unknown values, maps to IMAGE.
        val messageType= when("${chatPage!!.messageType}"){
            MessageType.VIDEO.toString() -> {MessageType.VIDEO}
            MessageType.I_VOICE.toString() -> {MessageType.I_VOICE}
            MessageType.AUDIO.toString() -> {MessageType.AUDIO}
            MessageType.I_VIDEO.toString() -> {MessageType.I_VIDEO}
            MessageType.FILE.toString() -> {MessageType.FILE}
            else -> MessageType.IMAGE}
        val locationData= LocationData("","")
        // The file metadata travels in the extra data with an empty location. The forward and
        // reply fields are left empty and the state is SENT.
        val extraDataSend= ExtraDataSend(locationData,filedata)
        sendMessage(chatPage.text.toString(),uploadedUrl,extraDataSend,messageType,"","","","","","","","SENT", OpponentIds(""),messageId,thumnailId,chatPage.encodedText)
    }



}
