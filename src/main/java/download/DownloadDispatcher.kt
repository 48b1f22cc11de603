/*
 * Tracks each submitted request by id in a concurrent map until DownloadQueue reports it finished,
 * so shutdown stops exactly the unfinished ones. The queue does the actual running.
 */
package download

import java.util.concurrent.ConcurrentHashMap

/**
 * Front of the download engine: keeps the requests that have not finished yet, so they can all be
 * stopped at once.
 */
class DownloadDispatcher(private val queue: DownloadQueue) {

    /**
     * Keyed by request id, so a second request for the same file replaces the first in the map.
     */
    private val active = ConcurrentHashMap<Int, DownloadRequest>()

    fun enqueue(req: DownloadRequest): Int {
        active[req.id] = req
        // remove(key, value) drops the entry only while it still maps to this request, so an
        // earlier request that finishes late cannot remove a newer one with the same id.
        queue.start(req) { finished -> active.remove(finished.id, finished) }
        return req.id
    }

    /**
     * Stops every unfinished download without further callbacks and lets no new one start. What
     * was written so far stays on disk with its saved state, so the same file asked for again
     * continues from there.
     */
    fun shutdown() {
        active.values.forEach { queue.stop(it) }
        active.clear()
        queue.shutdown()
    }
}
