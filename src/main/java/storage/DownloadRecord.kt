package storage

/**
 * The saved state of one download: enough to continue a partly written file with a range request.
 */
data class DownloadRecord(
    val id: Int,
    val url: String,
    val eTag: String,
    val dirPath: String,
    val fileName: String,
    val totalBytes: Long,
    val downloadedBytes: Long,
    val lastModifiedAt: Long
)
