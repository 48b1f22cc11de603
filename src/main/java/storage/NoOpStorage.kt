/*
 * Satisfies Storage by discarding every write, so find always returns null and no state is kept.
 */
package storage

/**
 * Keeps nothing: every download starts from the first byte.
 */
class NoOpStorage : Storage {
    override fun find(id: Int): DownloadRecord? = null

    override fun insert(record: DownloadRecord) {}

    override fun updateProgress(id: Int, downloadedBytes: Long, lastModifiedAt: Long) {}

    override fun remove(id: Int) {}
}
