/*
 * Wraps a ThreadPoolExecutor with an unbounded queue. start wraps each request in a DownloadTask
 * and stores its Future on the request, so stop can cancel it. Each task reports its end back
 * through onFinished. Listener callbacks reach the main thread through mainHandler.
 */
package download

import android.os.Handler
import android.os.Looper
import storage.Storage
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs downloads on background threads, at most [setConcurrency] at a time; the rest wait in
 * order.
 */
class DownloadQueue(private val storage: Storage) {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Core and maximum sizes are equal, because with an unbounded queue the executor never grows
     * past its core size. Idle threads end after 30 seconds, and the threads are daemons.
     */
    private val executor = ThreadPoolExecutor(
        DEFAULT_CONCURRENCY, DEFAULT_CONCURRENCY, 30, TimeUnit.SECONDS, LinkedBlockingQueue()
    ) { runnable -> Thread(runnable, "downloader").apply { isDaemon = true } }.apply {
        allowCoreThreadTimeOut(true)
    }

    /** A concurrency below 1 leaves the number of downloads at a time unbounded. */
    fun setConcurrency(concurrency: Int) {
        val size = if (concurrency < 1) Int.MAX_VALUE else concurrency
        synchronized(executor) {
            // Order matters: a core size above the current maximum, or a maximum below the current
            // core, throws IllegalArgumentException. So when growing the maximum is raised first,
            // and when shrinking the core is lowered first. Example: going from 3 to 5 sets
            // maximum 5, then core 5.
            if (size > executor.maximumPoolSize) {
                executor.maximumPoolSize = size
                executor.corePoolSize = size
            } else {
                executor.corePoolSize = size
                executor.maximumPoolSize = size
            }
        }
    }

    fun start(req: DownloadRequest, onFinished: (DownloadRequest) -> Unit) {
        val task = DownloadTask(req, storage, mainHandler) { onFinished(req) }
        try {
            // The Future is kept on the request so stop can interrupt the running task.
            req.future = executor.submit(task)
        } catch (e: RejectedExecutionException) {
            // After shutdown the executor rejects the task. onFinished still runs, so the
            // dispatcher forgets the request, and the error is posted to the main thread.
            onFinished(req)
            mainHandler.post { req.listener?.onError("Downloader is shut down") }
        }
    }

    fun stop(req: DownloadRequest) {
        req.stopped = true
        // stopped is set before cancelling, so the read loop exits and queued callbacks are
        // dropped even when the interrupt does not end a blocked read.
        req.future?.cancel(true)
    }

    fun shutdown() {
        // shutdownNow interrupts running tasks and drops the queued ones. Dropped tasks never run,
        // so they never call onFinished.
        executor.shutdownNow()
    }

    private companion object {
        const val DEFAULT_CONCURRENCY = 3
    }
}
