/*
 * Describes one download and holds the run state that the engine shares across threads: the
 * listener, the stopped flag and the Future. Builder creates it and defaults both timeouts to
 * 20000 ms. The queue sets future, stop sets stopped, and the task reads both.
 */
package download

import java.io.File
import java.util.concurrent.Future

/**
 * One file to fetch from [url] into [dirPath]/[fileName]. The id depends only on those three, so
 * the same file asked for again finds the state an earlier run saved.
 */
class DownloadRequest private constructor(
    val url: String,
    val dirPath: String,
    val fileName: String,
    val tag: String?,
    val readTimeOut: Int,
    val connectTimeOut: Int
) {
    /**
     * A hash of url, dirPath and fileName joined by the file separator; tag and timeouts do not
     * affect it. DownloadTask also compares the stored url before resuming, so a record of another
     * url under the same id is not continued.
     */
    val id: Int = (url + File.separator + dirPath + File.separator + fileName).hashCode()

    /**
     * Read on the main thread each time a callback runs, so a listener set after enqueue still
     * gets later callbacks; null silences them.
     */
    var listener: DownloadListener? = null

    /** Set when the request is stopped; the running task checks it between reads. */
    @Volatile
    internal var stopped = false

    /**
     * Written by DownloadQueue.start on the submitting thread and read by stop on another thread.
     */
    @Volatile
    internal var future: Future<*>? = null

    /**
     * Callbacks of one download, all delivered on the main thread. Progress is a percent and is
     * only reported when the server sends the length of the file.
     */
    interface DownloadListener {
        fun onStart()

        fun onPause()

        fun onProgress(progress: Int)

        fun onCompleted()

        fun onError(error: String)
    }

    class Builder(
        private val url: String,
        private val dirPath: String,
        private val fileName: String
    ) {
        private var tag: String? = null
        /**
         * Milliseconds, the unit HttpURLConnection uses.
         */
        private var readTimeOut = 20000
        private var connectTimeOut = 20000

        fun tag(tag: String): Builder {
            this.tag = tag
            return this
        }

        fun readTimeOut(timeOut: Int): Builder {
            readTimeOut = timeOut
            return this
        }

        fun connectTimeOut(timeOut: Int): Builder {
            connectTimeOut = timeOut
            return this
        }

        fun build(): DownloadRequest {
            return DownloadRequest(url, dirPath, fileName, tag, readTimeOut, connectTimeOut)
        }
    }
}
