/*
 * Runs one attachment download as a WorkManager job, saving it into the app cache directory and
 * reporting each stage to the chat page as ChatPageLiveDataModel events through
 * MessageSchemas.postChatPageLiveData. Downloads are tracked by tempId in two companion maps
 * shared by every worker in the process. cancel() raises a tempId's flag and shuts its downloader
 * down, and after that the listener callbacks return early. When the download finishes, the
 * message is marked as downloaded and a DownloadDone event is posted, or, for one download type,
 * the file is copied into the public media store. doWork returns as soon as the download is
 * enqueued, so the work result does not reflect how the download ends.
 */
package ir.velvania.mresalat.services

import android.content.Context
import android.widget.Toast
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.MediaFileSaver
import downloader.Downloader
import download.DownloadRequest

class DownloadWorker(
    private val context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    private lateinit var kDownloader: Downloader
    /**
     * Highest progress value posted so far, so only strictly rising values reach the UI: a
     * sequence of 10, 10 and 25 posts 10 once, then 25.
     */
    private var progress = 0
    private var progressRatio = 0.5


    companion object {
        /**
         * Keyed by tempId, which lets cancel() reach the downloader of a running job from outside
         * the worker.
         */
        private val downloaders = mutableMapOf<String, Downloader>()
        /**
         * Keyed by tempId; a true value makes every later listener callback for that tempId return
         * without posting anything.
         */
        private val cancelledTasks = mutableMapOf<String, Boolean>()

        /**
         * Sets the flag before calling shutdown, so callbacks fired during shutdown already see
         * the download as cancelled; the cancel event is posted only when extraData carries
         * fileData.
         */
        fun cancel(tempId: String,conversationOrUserId: String,extraData: ExtraDataSend) {
            cancelledTasks[tempId] = true
            downloaders[tempId]?.shutdown()
            "Download for $tempId cancelled"
            if (extraData.fileData != null) {
                MessageSchemas.postChatPageLiveData(ChatPageLiveDataModel(tempId,conversationOrUserId,"DownloadCancelledOrError",0,"",tempId,"not",extraData.fileData!!))
            }
        }
    }


    override fun doWork(): Result {

        // Every key except downloadType is required, and a missing one fails the work at once;
        // keys are read exactly as spelled, such as "tepmId" and "extenstion".
        val url = inputData.getString("url") ?: return Result.failure()
        val tempId = inputData.getString("tepmId") ?: return Result.failure()
        val index = inputData.getString("index") ?: return Result.failure()
        val userId = inputData.getString("conversationOrUserId") ?: return Result.failure()
        val attachmentId = inputData.getString("attachmentId") ?: return Result.failure()
        val extension = inputData.getString("extenstion") ?: return Result.failure()
        val extra = inputData.getString("extra") ?: return Result.failure()
        val downloadType = inputData.getString("downloadType") ?: "none"

        val extraSend: ExtraDataSend = Gson().fromJson(extra, ExtraDataSend::class.java)

        // Attachment "42" with extension "jpg" becomes "42.jpg" in the cache directory, so
        // downloading the same attachment again writes to the same path.
        val fileName = "${attachmentId.toString()}.$extension"
        val target = context.cacheDir.absolutePath

        kDownloader = Downloader.create(applicationContext)
        downloaders[tempId] = kDownloader
        // This overwrites any earlier flag for the same tempId, so a cancel() made before this
        // line has no effect on this run.
        cancelledTasks[tempId] = false

        // This condition is true for every downloadType except the literal "downloadType",
        // including the default "none", so a 0% progress event goes out first in those cases.
        if ((downloadType != "downloadType" || downloadType == "autoDownload" || downloadType == "noUpdate") && cancelledTasks[tempId] != true) {
            if (extraSend.fileData != null)
                MessageSchemas.postChatPageLiveData(ChatPageLiveDataModel(tempId,userId,"DownloadProgress",0,url,tempId,"not",extraSend.fileData!!))
        }



        val request = kDownloader.createRequest(url, target, fileName).tag("TAG").build()
        // The listener is called by the downloader, possibly after doWork has already returned,
        // and it captures tempId, userId and extraSend from this call.
        kDownloader.enqueue(request, object : DownloadRequest.DownloadListener {

            override fun onStart() {}

            override fun onPause() {}


            override fun onProgress(progress2: Int) {
                if (cancelledTasks[tempId] == true) {
                    return
                }
                "-----------------------------------------------------: $progress2"
                progress2.toString()
                if ((downloadType != "downloadType" || downloadType == "autoDownload" || downloadType == "noUpdate") && progress < progress2 && cancelledTasks[tempId] != true) {
                    progress = progress2
                    progress2.toString()

                    if (extraSend.fileData != null)
                        MessageSchemas.postChatPageLiveData(ChatPageLiveDataModel(tempId,userId,"DownloadProgress",progress2,url,tempId,"not",extraSend.fileData!!))
                }

            }


            override fun onCompleted() {
                if (cancelledTasks[tempId] == true) {
                    return
                }

                // Records the local file path on the message unless the type is "noUpdate".
                if (downloadType!="noUpdate") {
                    val mediaViewModel = ChatPageViewModel2()
                    mediaViewModel.markMessageDownloaded(tempId, "$target/$fileName")
                }
                // The else branch runs only when downloadType is exactly "downloadType".
                if (downloadType != "downloadType" || downloadType == "autoDownload" || downloadType == "noUpdate") {
                    if (extraSend.fileData != null)
                        MessageSchemas.postChatPageLiveData(ChatPageLiveDataModel(tempId, userId, "DownloadDone", 100, "$target/$fileName", tempId, "not", extraSend.fileData!!))
                }else{
                    // ذخیره فایل در MediaStore
                    MediaFileSaver.INSTANCE.initialize(context)

                    // Picks the media store target by fileType; any other fileType is left only in
                    // the cache.
                    when (extraSend.fileData!!.fileType) {
                        "VIDEO" -> {
                            MediaFileSaver.INSTANCE.saveVideoToGallery(context,"$target/$fileName",fileName)
                        }
                        "IMAGE" -> {
                            MediaFileSaver.INSTANCE.saveImageToGallery(context,"$target/$fileName",fileName)
                        }
                        "FILE" -> {
                            MediaFileSaver.INSTANCE.saveFileToDownloads(context,"$target/$fileName")
                        }
                    }
                }
            }


            override fun onError(error: String) {
                "-----------------------------------------------------: $error"
                "Error: $error"
                // When the type is "downloadType", errors are silent; the autoDownload and
                // noUpdate types skip the toast but still post the error event.
                if (downloadType != "downloadType") {
                    if (downloadType != "autoDownload" && downloadType!="noUpdate")
                        Toast.makeText(
                            context,
                            "مشکلی در ذخیره فایل به وجود آمده است",
                            Toast.LENGTH_LONG
                        ).show()
                    if (extraSend.fileData != null)
                        MessageSchemas.postChatPageLiveData(
                            ChatPageLiveDataModel(
                                tempId,
                                userId,
                                "DownloadCancelledOrError",
                                0,
                                "$target/$fileName",
                                tempId,
                                "not",
                                extraSend.fileData!!
                            )
                        )
                }
            }
        })


        // Reports success right after enqueueing, even if the download later fails.
        return Result.success()

    }

}
