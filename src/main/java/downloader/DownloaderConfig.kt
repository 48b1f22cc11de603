/*
 * Mutable downloader settings: the storage choice and two timeouts, each defaulting to 20000.
 */
package downloader

data class DownloaderConfig(
    var databaseEnabled: Boolean = false,
    var connectTimeOut: Int = 20000,
    var readTimeOut: Int = 20000
)
