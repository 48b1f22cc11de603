/*
 * Exercises Downloader against a JDK HttpServer on 127.0.0.1. The server serves a fixed 300 KiB
 * body, honours open-ended Range requests and records every Range header it gets. Each test builds
 * a request into a freshly emptied cache directory, enqueues it with an Events listener, and pumps
 * the main looper until the listener sees a completion or an error. Results are checked through
 * the listener's log and progress, the written file and its .temp sibling, the recorded Range
 * headers and the DatabaseStorage record kept for resuming.
 */
package downloader

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import download.DownloadRequest
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import storage.DatabaseStorage
import storage.DownloadRecord
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class, manifest = Config.NONE)
class DownloaderTest {

    /**
     * 300 * 1024 = 307200 bytes in a repeating pattern, so a misplaced or repeated chunk fails the
     * byte comparison.
     */
    private val body = ByteArray(300 * 1024) { (it % 251).toByte() }
    /**
     * Written on the server's handler threads and read on the test thread, hence the synchronized
     * list.
     */
    private val ranges = Collections.synchronizedList(mutableListOf<String?>())
    private lateinit var server: HttpServer
    private lateinit var context: Application
    private lateinit var dir: File

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // Emptied and recreated for each test so files and .temp parts from earlier runs can't
        // affect the results.
        dir = File(context.cacheDir, "downloads").apply { deleteRecursively(); mkdirs() }
        // Port 0 picks a free port; the backlog of 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/file.bin") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range")
            ranges.add(range)
            // Only the "bytes=N-" form is parsed, and no header means 0. Example: "bytes=102400-"
            // gives from = 102400.
            val from = range?.removePrefix("bytes=")?.removeSuffix("-")?.toInt() ?: 0
            // The same ETag the resume test stores in its DownloadRecord.
            exchange.responseHeaders.add("ETag", "\"v1\"")
            // For from = 102400 this sends status 206, "bytes 102400-307199/307200" and a length
            // of 204800.
            if (from > 0) {
                exchange.responseHeaders.add("Content-Range", "bytes $from-${body.size - 1}/${body.size}")
                exchange.sendResponseHeaders(206, (body.size - from).toLong())
            } else {
                exchange.sendResponseHeaders(200, body.size.toLong())
            }
            // Writes only the bytes from offset from to the end of the body.
            exchange.responseBody.use { it.write(body, from, body.size - from) }
        }
        server.start()
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /**
     * Records callbacks in arrival order. Either terminal callback sets done so waitFor can stop.
     * The plain lists are read safely because the callbacks are expected on the main thread, which
     * waitFor's idling runs.
     */
    private class Events : DownloadRequest.DownloadListener {
        val log = mutableListOf<String>()
        val progress = mutableListOf<Int>()
        var done = false
        override fun onStart() { log.add("start") }
        override fun onPause() { log.add("pause") }
        override fun onProgress(progress: Int) { this.progress.add(progress) }
        override fun onCompleted() { log.add("completed"); done = true }
        override fun onError(error: String) { log.add("error:$error"); done = true }
    }

    /**
     * Waits at most 10 s and returns without failing, leaving the assertions to report a timeout.
     */
    private fun waitFor(events: Events) {
        val end = System.currentTimeMillis() + 10_000
        while (!events.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun downloadsTheFileWithProgressOnTheMainThread() {
        val downloader = Downloader.create(context)
        val request = downloader.createRequest(url("/file.bin"), dir.path, "file.bin").tag("TAG").build()
        val events = Events()
        val id = downloader.enqueue(request, events)

        waitFor(events)

        // enqueue returns the request's own id.
        assertEquals(request.id, id)
        assertEquals(listOf("start", "completed"), events.log)
        assertEquals(100, events.progress.last())
        // Progress may never go down: sorting must leave the list unchanged.
        assertEquals(events.progress.sorted(), events.progress)
        assertArrayEquals(body, File(dir, "file.bin").readBytes())
        // No .temp part may remain once the download completes.
        assertFalse(File(dir, "file.bin.temp").exists())
        // The download's record is gone after completion.
        assertNull(DatabaseStorage(context).find(request.id))
    }

    @Test
    fun continuesAPartialFileWithARangeRequest() {
        // The request is built first so its id keys the record inserted below; a second Downloader
        // created later picks up that saved state.
        val request = Downloader.create(context).createRequest(url("/file.bin"), dir.path, "file.bin").build()
        // 100 * 1024 = 102400 bytes, a third of the body, already on disk.
        File(dir, "file.bin.temp").writeBytes(body.copyOf(100 * 1024))
        // The record matches the partial file: the server's ETag, the full size and the 102400
        // bytes already present.
        DatabaseStorage(context).insert(
            DownloadRecord(request.id, request.url, "\"v1\"", dir.path, "file.bin", body.size.toLong(), 100 * 1024L, 0)
        )

        val downloader = Downloader.create(context)
        val events = Events()
        downloader.enqueue(request, events)
        waitFor(events)

        assertEquals(listOf("start", "completed"), events.log)
        // Exactly one request, starting at 102400, so no byte already on disk is fetched again.
        assertEquals(listOf<String?>("bytes=102400-"), ranges)
        // 102400 of 307200 is about 33.3 percent, so the first progress report must already count
        // the saved part.
        assertTrue(events.progress.first() > 33)
        assertArrayEquals(body, File(dir, "file.bin").readBytes())
    }

    @Test
    fun reportsAServerErrorAndKeepsNoFile() {
        val downloader = Downloader.create(context, DownloaderConfig())
        val events = Events()
        // Only /file.bin has a handler, so HttpServer answers this path with 404.
        downloader.enqueue(downloader.createRequest(url("/missing"), dir.path, "missing.bin").build(), events)
        waitFor(events)

        assertEquals(listOf("start", "error:HTTP 404"), events.log)
        assertFalse(File(dir, "missing.bin").exists())
    }

    @Test
    fun shutdownStopsCallbacksAndRefusesNewDownloads() {
        val downloader = Downloader.create(context)
        // After shutdown, enqueue reports the failure through onError instead of throwing, and
        // onStart never runs.
        downloader.shutdown()
        val events = Events()
        downloader.enqueue(downloader.createRequest(url("/file.bin"), dir.path, "late.bin").build(), events)
        waitFor(events)

        assertEquals(listOf("error:Downloader is shut down"), events.log)
        // Nothing is written for a refused request.
        assertFalse(File(dir, "late.bin").exists())
    }
}
