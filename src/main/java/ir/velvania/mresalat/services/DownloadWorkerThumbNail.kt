/*
 * Downloads a message thumbnail into the app cache directory and, once it completes, stores the
 * local path on the message through ChatPageViewModel2.updateThumbnail. None of the inputs is
 * required: a missing url or messageId is turned into the string "null", and a missing extension
 * ends up in the file name as "null". Errors, progress, start and pause callbacks are all ignored.
 * The work reports success right after enqueueing.
 */
package ir.velvania.mresalat.services

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import downloader.Downloader
import download.DownloadRequest

class DownloadWorkerThumbNail(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    private lateinit var kDownloader: Downloader
    var process = 0
    var mcontext: Context = context
    var proDouble = 0.5

    companion object {

    }

    override fun doWork(): Result {

        val url = inputData.getString("url")
        val messageId = inputData.getString("messageId")
        val extension = inputData.getString("extenstion")
        // Naming the file by the current millisecond time gives each run a new file instead of
        // reusing the previous thumbnail's path.
        val fileName = "${System.currentTimeMillis()}.$extension"
        val target = mcontext.cacheDir.absolutePath.toString()

        kDownloader = Downloader.create(applicationContext)
        kDownloader.setConcurrency(0)


        val request = kDownloader.createRequest(url.toString(), target, fileName).tag("TAG").build()
        kDownloader.enqueue(request, object : DownloadRequest.DownloadListener {

            override fun onStart() {
            }

            override fun onPause() {
            }

            override fun onProgress(progress: Int) {
            }

            override fun onCompleted() {
                val mediaViewModel = ChatPageViewModel2()
                mediaViewModel.updateThumbnail(messageId.toString(), "$target/$fileName")
            }


            override fun onError(error: String) {
            }
        })
        return Result.success()

    }

}
