/*
 * Downloads one album item into the app cache directory as attachmentId.extension and, when it
 * finishes, copies it into the gallery through MediaFileSaver's video path. Its companion maps are
 * separate from DownloadWorker's, and this class never sets a flag to true, so the cancellation
 * checks in the callbacks always find false. A failed download shows a toast unless downloadType
 * is exactly "downloadType". The work reports success as soon as the download is enqueued.
 */
package ir.velvania.mresalat.services

import android.content.Context
import android.widget.Toast
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import ir.velvania.mresalat.ui.utils.MediaFileSaver
import downloader.Downloader
import download.DownloadRequest

class DownloadWorkerAlbum (
    private val context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    private lateinit var kDownloader: Downloader
    private var progressRatio = 0.5


    companion object {
        private val downloaders = mutableMapOf<String, Downloader>()
        private val cancelledTasks = mutableMapOf<String, Boolean>()

    }


    override fun doWork(): Result {

        val url = inputData.getString("url") ?: return Result.failure()
        // Keys are read exactly as spelled, and a missing one fails the work; index is required
        // even though it is not used afterwards.
        val tempId = inputData.getString("tepmId") ?: return Result.failure()
        val index = inputData.getString("index") ?: return Result.failure()
        val attachmentId = inputData.getString("attachmentId") ?: return Result.failure()
        val extension = inputData.getString("extenstion") ?: return Result.failure()
        val downloadType = inputData.getString("downloadType") ?: "none"

        val fileName = "${attachmentId.toString()}.$extension"
        val target = context.cacheDir.absolutePath

        kDownloader = Downloader.create(applicationContext)
        downloaders[tempId] = kDownloader
        // Registers the downloader and clears the cancellation flag for this tempId before the
        // request starts.
        cancelledTasks[tempId] = false


        val request = kDownloader.createRequest(url, target, fileName).tag("TAG").build()
        kDownloader.enqueue(request, object : DownloadRequest.DownloadListener {

            override fun onStart() {
            }

            override fun onPause() {
            }

            override fun onProgress(progress: Int) {
                if (cancelledTasks[tempId] == true) {
                    return
                }
                "-----------------------------------------------------: $progress"
            }

            override fun onCompleted() {
                if (cancelledTasks[tempId] == true) {
                    return
                }
                // MediaFileSaver is initialized before each save, and every completed item goes
                // through the video save method whatever its extension.
                MediaFileSaver.INSTANCE.initialize(context)
                MediaFileSaver.INSTANCE.saveVideoToGallery(
                    context, "$target/$fileName", fileName
                )
            }


            override fun onError(error: String) {
                "-----------------------------------------------------: $error"
                "Error: $error"
                if (downloadType != "downloadType") {
                    Toast.makeText(
                        context,
                        "مشکلی در ذخیره فایل به وجود آمده است",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })


        // Success is returned without waiting for the enqueued download.
        return Result.success()

    }

}
