/*
 * Describes one group member as Gson reads it from JSON, with ids, role, status, an optional
 * avatar and three DateTimeModel timestamps.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key nickname fills the property username, and avatarThumbnail is the only nullable
 * field, defaulting to null.
 */
data class Members(
    @Expose @SerializedName("groupId") val groupId: String,
    @Expose @SerializedName("userId") val userId: String,
    @Expose @SerializedName("nickname") val username: String,
    @Expose @SerializedName("status") val status: String,
    @Expose @SerializedName("avatarThumbnail") val avatarThumbnail: Attachment? = null,
    @Expose @SerializedName("lastSeen") val lastSeen: DateTimeModel,
    @Expose @SerializedName("role") val role: String,
    @Expose @SerializedName("createdAt") val createdAt: DateTimeModel,
    @Expose @SerializedName("updatedAt") val updatedAt: DateTimeModel
)
