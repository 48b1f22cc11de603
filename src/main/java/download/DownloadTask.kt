/*
 * Runs one DownloadRequest on an executor thread. It checks the stored progress record and opens
 * an HttpURLConnection with a Range header to resume. Then it streams into the temp file, saving
 * progress to Storage at intervals and on stop or error. On success the temp file replaces the
 * target and the record is removed. Listener calls are posted to the main thread and dropped once
 * the request is stopped, and onFinished runs exactly once per run, however it ends.
 */
package download

import android.os.Handler
import app.fileio.FileSink
import storage.DownloadRecord
import storage.Storage
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches one request over HTTP into "<fileName>.temp" beside the target, continuing a partial
 * file with a range request when the storage knows it, and renames it to the target when done.
 */
internal class DownloadTask(
    private val req: DownloadRequest,
    private val storage: Storage,
    private val mainHandler: Handler,
    private val onFinished: () -> Unit
) : Runnable {

    override fun run() {
        try {
            // A request stopped before its turn never connects.
            if (!req.stopped) download()
        } catch (e: Exception) {
            // After a stop, errors are not reported, since the interrupted connection can itself
            // throw.
            if (!req.stopped) {
                val message = e.message ?: e.toString()
                post { it.onError(message) }
            }
        } finally {
            // Always runs, so the dispatcher removes the request however the download ended.
            onFinished()
        }
    }

    private fun download() {
        post { it.onStart() }
        val target = File(req.dirPath, req.fileName)
        val temp = File(req.dirPath, req.fileName + ".temp")
        File(req.dirPath).mkdirs()

        val record = storage.find(req.id)
        // Resumes only from a record with the same url while the temp file exists, and never past
        // the bytes on disk. For example, a record of 600000 with a 524288-byte temp file resumes
        // at 524288.
        var downloaded = if (record != null && record.url == req.url && temp.exists()) {
            minOf(record.downloadedBytes, temp.length())
        } else 0L

        val connection = URL(req.url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = req.connectTimeOut
            connection.readTimeout = req.readTimeOut
            connection.instanceFollowRedirects = true
            if (downloaded > 0) {
                // "bytes=N-" asks for everything from offset N to the end.
                connection.setRequestProperty("Range", "bytes=$downloaded-")
                // A changed file on the server answers with the whole body instead of the range.
                if (record!!.eTag.isNotEmpty()) connection.setRequestProperty("If-Range", record.eTag)
            }
            // Any non-2xx status ends the run as an error and keeps the record, including 416 for
            // a range past the end.
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("HTTP $code")

            // -1 when the server sends no length.
            val length = connection.contentLengthLong
            val total: Long
            // Only a 206 continues the file. total is the bytes already held plus the remaining
            // length, or the recorded total when no length came. Example: 524288 held plus a
            // length of 475712 gives 1000000.
            if (code == HttpURLConnection.HTTP_PARTIAL && downloaded > 0) {
                total = if (length >= 0) downloaded + length else record!!.totalBytes
            } else {
                // Any other 2xx carries the whole body, so writing restarts at 0 and a new record
                // is stored with the fresh ETag and a total of at least 0.
                downloaded = 0
                total = length
                storage.insert(
                    DownloadRecord(
                        req.id, req.url, connection.getHeaderField("ETag") ?: "",
                        req.dirPath, req.fileName, maxOf(total, 0), 0, System.currentTimeMillis()
                    )
                )
            }

            // lastProgress keeps the same percent from being posted twice; lastSaved is the last
            // offset written to Storage.
            var lastProgress = -1
            var lastSaved = downloaded
            val sink = FileSink.create(temp)
            try {
                // Truncating when starting over drops leftover bytes from an older, longer temp
                // file.
                if (downloaded == 0L) sink.setLength(0)
                sink.seek(downloaded)
                connection.inputStream.use { input ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        // On stop, the bytes written so far are flushed and recorded. The method
                        // then returns without renaming or reporting completion.
                        if (req.stopped) {
                            sink.flush()
                            storage.updateProgress(req.id, downloaded, System.currentTimeMillis())
                            return
                        }
                        val read = input.read(buffer)
                        if (read == -1) break
                        sink.write(buffer, 0, read)
                        downloaded += read
                        // Progress is saved about every 256 KB, so an abrupt end loses at most
                        // that much of the resume point.
                        if (downloaded - lastSaved >= SAVE_EVERY_BYTES) {
                            sink.flush()
                            storage.updateProgress(req.id, downloaded, System.currentTimeMillis())
                            lastSaved = downloaded
                        }
                        if (total > 0) {
                            // The multiplication is done in Long before toInt, so large files do
                            // not overflow. For example, 500000 of 1000000 gives 50.
                            val progress = (downloaded * 100 / total).toInt()
                            if (progress != lastProgress) {
                                lastProgress = progress
                                post { it.onProgress(progress) }
                            }
                        }
                    }
                }
                sink.flush()
            } catch (e: IOException) {
                // What was written stays for the next run of the same request.
                runCatching { sink.flush() }
                storage.updateProgress(req.id, downloaded, System.currentTimeMillis())
                // runCatching keeps a failing flush from replacing the original IOException, which
                // reaches run and is posted as the error.
                throw e
            } finally {
                sink.close()
            }

            // When the length was known, a stream that ends early is an error. With no length, any
            // end of stream counts as complete.
            if (total > 0 && downloaded < total) {
                storage.updateProgress(req.id, downloaded, System.currentTimeMillis())
                throw IOException("Connection closed after $downloaded of $total bytes")
            }
        } finally {
            connection.disconnect()
        }

        // An old target is deleted so the rename can take its place. If the rename fails, the temp
        // file and the record stay for the next run.
        if (target.exists()) target.delete()
        if (!temp.renameTo(target)) throw IOException("Cannot rename ${temp.path} to ${target.path}")
        // Removed only after the rename, so a resume point is never dropped for a file that is not
        // in place yet.
        storage.remove(req.id)
        post { it.onCompleted() }
    }

    private fun post(callback: (DownloadRequest.DownloadListener) -> Unit) {
        mainHandler.post {
            val listener = req.listener
            // Checked when the callback runs on the main thread, not when it is posted, so a stop
            // issued in between still suppresses it.
            if (listener != null && !req.stopped) callback(listener)
        }
    }

    private companion object {
        const val BUFFER_SIZE = 8 * 1024
        const val SAVE_EVERY_BYTES = 256 * 1024L
    }
}
