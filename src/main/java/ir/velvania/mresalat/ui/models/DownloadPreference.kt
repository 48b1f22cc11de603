package ir.velvania.mresalat.ui.models

/**
 * Which received media are downloaded by themselves on one kind of network, up to [maxValue]
 * megabytes a file; stored as JSON under "wifi_download" and "mobile_download".
 */
data class DownloadPreference(
    val video: Boolean,
    val file: Boolean,
    val image: Boolean,
    val voice: Boolean,
    val iVideo: Boolean,
    val maxValue: Int
)
