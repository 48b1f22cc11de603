/*
 * Downloads a new-version APK into the app's cache directory as a WorkManager job and reports
 * progress to the chat page through MessageSchemas.updateChatPage. doWork reads the url and
 * version number, sets fileName and desPath, creates the Downloader and posts a 0% update. If the
 * device is online, doWork starts the download; if it is offline, doWork registers a connectivity
 * receiver that starts the download later. The download listener posts changed progress values
 * below 99, then a done event carrying the full file path, and it registers the same retry
 * receiver on error. fileName must be set before startDownload, because the request reads it.
 */
package ir.velvania.mresalat.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import download.DownloadRequest
import downloader.Downloader
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import java.io.File

class NewVersionDownloadWorker(private val context: Context, params: WorkerParameters) : Worker(context, params) {
    private lateinit var kDownloader: Downloader
    /**
     * Last progress value posted; onProgress uses it to drop repeated values.
     */
    private var progress = 0
    private var downloadTask: DownloadRequest? = null
    /**
     * Set by doWork to the cache directory path and used as the download folder.
     */
    var desPath = ""
    var fileName = ""


  /**
   * Returns false when there is no active network or when the active network is not connected.
   */
  private fun isNetworkConnected( context:Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    /**
     * Builds a request that saves url into path under fileName and enqueues it; the listener turns
     * callbacks into ChatPageLiveDataModel events named by their third argument.
     */
    private fun startDownload(url: String, path: String) {
      val fileData=FileData("","","","","","","","")

        downloadTask = kDownloader.createRequest(url, path, fileName).tag("DOWNLOAD_TAG").build()

        kDownloader.enqueue(downloadTask!!, object : DownloadRequest.DownloadListener{
        override fun onStart() {

        }


        override fun onPause() {

        }

        // Each error registers a new receiver, so the download restarts once a later connectivity
        // broadcast finds the network connected.
        override fun onError(error: String) {

            registerRetryReceiver(url, path)
        }

        override fun onProgress(i: Int) {

            // Values of 99 and above are not posted, which leaves 100 to onCompleted, and repeated
            // values are dropped; for example 42, 42, 43 posts 42 and then 43.
            if(i <99 && progress!=i){
                progress = i
                val p = ChatPageLiveDataModel(
                    "",
                    "",
                    "DownloadProgressNewVersion",
                    i,
                    url.toString(),
                    "",
                    "not",
                    fileData

                )
                MessageSchemas.updateChatPage(p)

            }



        }

        override fun onCompleted() {

            // The path points at the saved file, for example cacheDir/57.apk when the version
            // number is 57.
            val p = ChatPageLiveDataModel(
                "",
                "",
                "DownloadProgressNewVersionDone",
                100,
                "$path/$fileName",
                "",
                "not",
                fileData

            )
            MessageSchemas.updateChatPage(p)

        }
        })

    }

    /**
     * Registers on the worker's context; the first later broadcast that finds the network
     * connected restarts the download and unregisters this receiver.
     */
    private fun registerRetryReceiver(url: String, path: String) {
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(p0: Context?, p1: Intent?) {
                // Skips the sticky broadcast delivered at registration, so only connectivity
                // changes after registering can trigger a retry.
                if (isInitialStickyBroadcast) return
                if (isNetworkConnected(context)) {
                    startDownload(url,path)
                    context.unregisterReceiver(this)
                }
            }
        }
        context.registerReceiver(receiver, intentFilter)
    }

    override fun doWork(): Result {
        val url = inputData.getString("url") ?: return Result.failure()
        val newVersionIntNumber = inputData.getString("newVersionIntNumber") ?: return Result.failure()
        // The version string becomes the file name; for example "57" gives 57.apk.
        fileName = "$newVersionIntNumber.apk"
        val file = File(context.cacheDir.absolutePath, fileName)
        file.exists()
       this@NewVersionDownloadWorker.desPath = context.cacheDir.absolutePath


        // Must be assigned before startDownload runs, whether directly or from the retry receiver,
        // because the lateinit field is read there.
        kDownloader = Downloader.create(applicationContext)

       val fileData=FileData("","","","","","","","")
            // The 0% event is posted before the network check, so it goes out both online and
            // offline.
            val p = ChatPageLiveDataModel(
                "",
                "",
                "DownloadProgressNewVersion",
                  0,
                url.toString(),
                "",
                "not",
                fileData

            )
            MessageSchemas.updateChatPage(p)


        if (!isNetworkConnected(context)) {
            registerRetryReceiver(url, desPath)
            // When offline, only a retry receiver is set up, so the download is started by it
            // on reconnect.
            return Result.success()
        }

        startDownload(url, desPath)

        // Success is returned once the download is started or its retry receiver is set up, not when it completes; completion is
        // only reported through the chat page update.
        return Result.success()
    }
}
