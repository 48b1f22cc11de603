/*
 * Names the two kinds of media a MediaItemModel can carry.
 */
package ir.velvania.mresalat.ui.api.dataclass

enum class MediaType {
    IMAGE,
    VIDEO
}
