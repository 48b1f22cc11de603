/*
 * Carries one user's profile decoded by Gson through the same @SerializedName and @Expose binding.
 * It holds the user and origin ids, nickname, last-seen and status, two Avatar images, the
 * following, follower, muted, blocked and contact flags, a contact name and created and updated
 * times.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.velvania.mresalat.ui.api.postgetmodel.DateTime

/**
 * conversationId is the only nullable property, so callers must handle it being absent. The other
 * properties are non-null in Kotlin, yet Gson can still leave them null, or false for the flags,
 * when their keys are missing. Times decode as DateTime rather than the TimeDateModel used by
 * UserInformation.
 */
data class UserProfileResponse(
    @SerializedName("userId")
    @Expose
    val userId: String,

    @SerializedName("originUserId")
    @Expose
    val originUserId: String,

    @SerializedName("nickname")
    @Expose
    val nickname: String,

    @SerializedName("lastSeen")
    @Expose
    val lastSeen: LastSeen,

    @SerializedName("status")
    @Expose
    val status: String,

    @SerializedName("avatarAddress")
    @Expose
    val avatarAddress: Avatar,

    @SerializedName("avatarThumbnail")
    @Expose
    val avatarThumbnail: Avatar,

    @SerializedName("isFollowing")
    @Expose
    val isFollowing: Boolean,

    @SerializedName("isFollower")
    @Expose
    val isFollower: Boolean,

    @SerializedName("isMuted")
    @Expose
    val isMuted: Boolean,

    @SerializedName("isBlocked")
    @Expose
    val isBlocked: Boolean,

    @SerializedName("isContact")
    @Expose
    val isContact: Boolean,

    @SerializedName("contactName")
    @Expose
    val contactName: String,

    @SerializedName("createdAt")
    @Expose
    val createdAt: DateTime,

    @SerializedName("updatedAt")
    @Expose
    val updatedAt: DateTime,

    @SerializedName("conversationId")
    @Expose
    val conversationId: String?
)
