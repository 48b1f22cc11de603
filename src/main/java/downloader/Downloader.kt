/*
 * Wraps a download queue and dispatcher behind a factory that chooses database-backed or no-op
 * storage from the config. Every request builder it creates carries the config's timeouts. A
 * listener is attached at enqueue time, and the dispatcher's returned Int is passed back to the
 * caller.
 */
package downloader

import android.content.Context
import storage.DatabaseStorage
import storage.NoOpStorage
import storage.Storage
import download.DownloadDispatcher
import download.DownloadQueue
import download.DownloadRequest

class Downloader private constructor(
    storage: Storage,
    private val config: DownloaderConfig
) {

    private val engine = DownloadQueue(storage)
    /**
     * The dispatcher is built on this same queue, so setConcurrency acts on the queue it
     * dispatches from.
     */
    private val dispatcher = DownloadDispatcher(engine)

    companion object {
        fun create(
            context: Context,
            config: DownloaderConfig = DownloaderConfig(databaseEnabled = true),
        ): Downloader {
            return if (config.databaseEnabled)
                Downloader(DatabaseStorage(context), config)
            else
                Downloader(NoOpStorage(), config)
        }
    }

    fun shutdown() {
        dispatcher.shutdown()
    }


    fun setConcurrency(concurrency: Int) {
        engine.setConcurrency(concurrency)
    }

    fun enqueue(req: DownloadRequest, listener: DownloadRequest.DownloadListener): Int {
        // This replaces any listener already set on the request.
        req.listener = listener
        return dispatcher.enqueue(req);
    }

    fun createRequest(
        url: String,
        dirPath: String,
        fileName: String,
    ): DownloadRequest.Builder {
         return DownloadRequest.Builder(
             url, dirPath, fileName
         ).readTimeOut(config.readTimeOut).connectTimeOut(config.connectTimeOut)
    }


}
