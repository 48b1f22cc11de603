/*
 * find's nullable result means nothing is saved for that id. DatabaseStorage and NoOpStorage
 * implement this interface.
 */
package storage

/**
 * Where the downloader keeps the state of unfinished downloads, keyed by request id.
 */
interface Storage {
    fun find(id: Int): DownloadRecord?

    fun insert(record: DownloadRecord)

    fun updateProgress(id: Int, downloadedBytes: Long, lastModifiedAt: Long)

    fun remove(id: Int)
}
