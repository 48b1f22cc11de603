/*
 * Holds one user as Gson reads it from JSON, with each property bound to the key in its
 * SerializedName. Dates and images are nested TimeDateModel and Attachment objects that may be
 * absent. followedByMe and followRequest are var, so the follow state can change on an instance
 * already held.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Several parameters lack defaults, so there is no no-argument constructor and Gson builds this
 * without running the constructor. A missing key therefore leaves its field null, 0 or false.
 */
data class GetUsersContent(
    @field:SerializedName("userId") @field:Expose val userId: String,
    @field:SerializedName("mresalatId") @field:Expose val mresalatId: Int,
    @field:SerializedName("username") @field:Expose val username: String,
    @field:SerializedName("nickname") @field:Expose val nickname: String,
    @field:SerializedName("realName") @field:Expose val realName: String,
    @field:SerializedName("lastSeen") @field:Expose val lastSeen: TimeDateModel?= null,
    @field:SerializedName("joinTimestamp") @field:Expose val joinTimestamp: TimeDateModel? = null,
    @field:SerializedName("avatarThumbnail") @field:Expose val avatarThumbnail: Attachment? = null,
    @field:SerializedName("avatarAddress") @field:Expose val avatarAddress: Attachment? = null,
    @field:SerializedName("profileAddress") @field:Expose val profileAddress: Attachment? = null,
    @field:SerializedName("type") @field:Expose val type: String,
    @field:SerializedName("status") @field:Expose val status: String,
    @field:SerializedName("createdAt") @field:Expose val createdAt: TimeDateModel? = null,
    @field:SerializedName("updatedAt") @field:Expose val updatedAt: TimeDateModel? = null,
    @field:SerializedName("followedByMe") @field:Expose var followedByMe: Boolean,
    @field:SerializedName("followRequest") @field:Expose var followRequest: FollowRequestDataModel?,
)
