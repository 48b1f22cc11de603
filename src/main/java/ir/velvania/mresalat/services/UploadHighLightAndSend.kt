/*
 * Uploads a thumbnail and a main file with the tus resumable protocol, then either reports group
 * attachments or sends a highlight post. doWork decodes its inputs, including story ids given as a
 * JSON string list, and calls uploadHighLight for the thumbnail and then for the main file. Each
 * call builds a TusClient whose resume state lives in the "tus" shared preferences and runs an
 * UploadTask with retries. Each task stores its upload id on the worker, and a task that finds
 * both ids set runs the follow-up. That follow-up is a SingleUploadLiveDataModel for CREATE_GROUP,
 * or PostSession.sendHighlight otherwise. Failures that are not retried post an error event
 * instead, plus a toast outside group creation.
 */
package ir.velvania.mresalat.services

import android.content.Context
import android.os.StrictMode
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.HighLightSendPostModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.localdatabase.SingleUploadLiveDataModel
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.ToastHelper
import api.service.PostSession
import app.chat3.ApiConfig
import app.urlstore.UrlPreferenceStore
import io.tus.java.client.TusClient
import io.tus.java.client.TusExecutor
import io.tus.java.client.ProtocolException
import io.tus.java.client.TusUpload
import java.io.File
import java.io.IOException
import java.net.URL

class UploadHighLightAndSend(context: Context, params: WorkerParameters) : Worker(context, params) {

    val mycontext=context
    /**
     * Thumbnail upload id; it stays empty until its task succeeds, and the completion check tests
     * for emptiness.
     */
    private var thumbnailId = ""

    fun getThumbnailIdUploaded(): String {
        return thumbnailId
    }
    fun setThumbnailIdUploaded(s: String) {
        thumbnailId=s
    }
    private var mainId = ""
    fun getMainIdUploaded(): String {
        return mainId
    }
    fun setMainIdUploaded(s:String) {
        mainId=s
    }


    /**
     * Blocks until makeAttempts returns, so the two calls from doWork upload one after the other.
     */
    fun uploadHighLight(
        url: String?,
        isThumbNail: Boolean,
        title: String,
        storiesId: List<String>,
        bearerToken: String,
        uploadType: String
    ) {

        // Permits all operations in the current thread's policy, including network access, before
        // uploading.
        val pol = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(pol)
        // The key comes from the file path and feeds the upload fingerprint, so a later run for
        // the same path and kind can resume.
        val key = AppUtils.computeFileCacheKey(url.toString())

        val preference = UrlPreferenceStore(mycontext.getSharedPreferences("tus", Context.MODE_PRIVATE))
        val client = TusClient().apply {
            setUploadCreationURL(URL(ApiConfig.uploadUrlConstants.toString()))

            // Upload URLs are stored by fingerprint in these preferences, which lets
            // resumeOrCreateUpload continue a partial upload.
            enableResuming(preference)
        }
        val f: File = File(url)
        val fileSource = UploadFileSource(f, key.toString(), isThumbNail)
        UploadTask(client, fileSource, isThumbNail, this@UploadHighLightAndSend, uploadType, title, storiesId, bearerToken)
            .makeAttempts()

    }

    /**
     * The fingerprint differs between thumbnail and main uploads of the same key, so each upload
     * resumes only its own state.
     */
    class UploadFileSource(file: File, private val key: String, private val thumbnail: Boolean) : TusUpload(file) {
        override fun getFingerprint(): String {
            return "upload_" + key + "_" + if (thumbnail) "thumb_new1" else "main1"
        }
    }

    class UploadTask(
        private val client: TusClient,
        private val fileSource: UploadFileSource,
        private val isThumbNail: Boolean,
        private val uploader: UploadHighLightAndSend,
        private val uploadType: String,
        private val title: String,
        private val storiesId: List<String>,
        private val bearerToken: String
    ) : TusExecutor() {

        /**
         * Counts failures that were handed back for retry; it is compared with delays.size to cap
         * the number of retries.
         */
        private var failedAttempts = 0

        override fun makeAttempt() {
            try {
                val chunkUploader = client.resumeOrCreateUpload(fileSource).apply {
                    setChunkSize(1024 * 1024)// 1024KB
                }

                // a resumed upload that is already complete needs no more chunks
                if (chunkUploader.offset != fileSource.size) {
                    // Sends chunks until uploadChunk returns -1, and finish then closes the
                    // upload.
                    do {
                    } while (chunkUploader.uploadChunk() > -1)
                    chunkUploader.finish()
                }
                // The id is the last path segment of the upload URL; for example .../files/abc123
                // gives abc123.
                val uploadedId = chunkUploader.uploadURL.toString().substring(
                    chunkUploader.uploadURL.toString().lastIndexOf("/") + 1
                )
                if (isThumbNail) {
                    uploader.setThumbnailIdUploaded(uploadedId)
                } else {
                    uploader.setMainIdUploaded(uploadedId)
                }

                // With the thumbnail uploaded first, only the main file's task reaches this point
                // with both ids set.
                if (uploader.getThumbnailIdUploaded().isNotEmpty() && uploader.getMainIdUploaded().isNotEmpty()) {

                    if(uploadType=="CREATE_GROUP"){
                        val p = SingleUploadLiveDataModel(
                            uploader.getMainIdUploaded(),
                            uploader.getThumbnailIdUploaded(),
                            "IMAGE",
                            0,
                            uploadType,
                            "GROUP_ATTACHMENTS_UPLOAD_DONE"

                        )
                        MessageSchemas.updateSingleUpload(p)
                    }else{
                        val thumbNail =
                            Attachment(uploader.getThumbnailIdUploaded(), "")
                        val media = Attachment(uploader.getMainIdUploaded(), "")
                        val params =
                            HighLightSendPostModel(title, media, thumbNail, storiesId)
                        val sender = PostSession
                        // init supplies the context and bearer token before sendHighlight posts
                        // the title, media, thumbnail and story ids.
                        sender.init(uploader.mycontext, bearerToken)




                        sender.sendHighlight(params)
                    }
                }
            } catch (e: Exception) {
                // IOExceptions and retryable protocol errors are rethrown so that TusExecutor
                // waits and retries. For example, with 4 delays the first four such failures are
                // rethrown, and the fifth falls through to the error report.
                if ((e is IOException || e is ProtocolException && e.shouldRetry()) && failedAttempts++ < delays.size) throw e

                // Other failures, and failures after retries run out, post an error event without
                // throwing, so makeAttempts returns normally.
                if(uploadType=="CREATE_GROUP"){
                    val p = SingleUploadLiveDataModel(
                        "",
                        "",
                        "IMAGE",
                        0,
                        uploadType,
                        "GROUP_ATTACHMENTS_UPLOAD_ERROR"

                    )
                    MessageSchemas.updateSingleUpload(p)
                }else{
                    val fileData=FileData("","","","","")
                    val p=ChatPageLiveDataModel("","","HIGHLIGHT_SENT_ERROR",0,"","","not",fileData)
                    MessageSchemas.notifyChatPage(p)
                ToastHelper.show(
                    uploader.mycontext,
                    "مشکل در ثبت قاب ، لطفا مجددا تلاش کنید",
                    null,
                    null)}
            }
        }
    }

    /**
     * Missing inputs become empty strings, and a missing storiesId becomes an empty JSON list.
     */
    override fun doWork(): Result {

        val thumbNailUrl = inputData.getString("thumbnailUrl")
        val mainFileUrl = inputData.getString("url")
        val uploadType = inputData.getString("uploadType")
        val title = inputData.getString("title")
        val storiesId = inputData.getString("storiesId")
        val bearerToken = inputData.getString("bearerToken")


        val stitle=title?:""
        val stype=uploadType?:""
        val sthumbNailUrl=thumbNailUrl?:""
        val smainFileUrl=mainFileUrl?:""
        val sbearerToken=bearerToken?:""

        val gson = Gson()
        val sstoriesId = storiesId?:"[]"
        val listType = object : TypeToken<List<String>>() {}.type
        // Gson parses a JSON array of ids, for example ["a","b"], into a list of strings.
        val storiesObject = gson.fromJson<List<String>>(sstoriesId, listType)



        // The thumbnail is uploaded first, which is why the main upload's task is the one that
        // sees both ids.
        uploadHighLight(sthumbNailUrl, true,stitle, storiesObject, sbearerToken, stype)
        uploadHighLight(smainFileUrl, false, stitle, storiesObject, sbearerToken, stype)



        // Returns success regardless of the upload outcome; errors are reported only through
        // MessageSchemas events and the toast.
        return Result.success()
    }

}
