/*
 * Gson maps one group member entry, as listed in GroupMemberResponseModel.content, from JSON.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only lastSeen is declared nullable, so an entry may omit it or send null. The other properties
 * are typed non-null and are expected in every entry, including the created and updated
 * timestamps.
 */
data class GroupUserResponse(
    @Expose
    @SerializedName("groupId")
    val groupId: String,
    @Expose
    @SerializedName("userId")
    val userId: String,
    @Expose
    @SerializedName("nickname")
    val nickname: String,
    @Expose
    @SerializedName("status")
    val status: String,
    @Expose
    @SerializedName("avatarThumbnail")
    val avatarThumbnail: AvatarThumbnailGroupMember,
    @Expose
    @SerializedName("lastSeen")
    val lastSeen: LastSeen?,
    @Expose
    @SerializedName("role")
    val role: String,
    @Expose
    @SerializedName("createdAt")
    val createdAt: Timestamp,
    @Expose
    @SerializedName("updatedAt")
    val updatedAt: Timestamp
)
