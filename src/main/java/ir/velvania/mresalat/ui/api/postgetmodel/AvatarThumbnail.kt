/*
 * Describes one avatar thumbnail: its id and URL, a field type, the owning entity with two
 * indexes, and a Long generation time.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every serialized name repeats its property name, so JSON keys match the properties exactly.
 */
data class AvatarThumbnail(
    @Expose @SerializedName("id") val id: String,
    @Expose @SerializedName("url") val url: String,
    @Expose @SerializedName("fieldType") val fieldType: String,
    @Expose @SerializedName("entityId") val entityId: String,
    @Expose @SerializedName("entityIndex") val entityIndex: Int,
    @Expose @SerializedName("subIndex") val subIndex: Int,
    @Expose @SerializedName("generatedAt") val generatedAt: Long
)
