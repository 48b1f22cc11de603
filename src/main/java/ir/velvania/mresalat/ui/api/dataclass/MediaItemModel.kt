/*
 * Pairs a media URL with a MediaType telling image from video.
 */
package ir.velvania.mresalat.ui.api.dataclass

data class MediaItemModel(
    val url: String,
    val type: MediaType
)
