/*
 * Holds one follow request as Gson reads it. The origin user and the target user each come with an
 * id, avatar thumbnail, username and nickname, alongside a userInfo object, a status string and
 * the request's timestamps.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ir.velvania.mresalat.ui.api.postgetmodel.DateTime

/**
 * The timestamps use DateTime from the postgetmodel package, not the TimeDateModel of the explore
 * model. temp is the only nullable property, so it alone is declared to accept a null or missing
 * value.
 */
data class FollowRequestDataModel(
    @Expose
    @SerializedName("requestId")
    val requestId: String,
    @Expose
    @SerializedName("userInfo")
    val userInfo: UserInfo,
    @Expose
    @SerializedName("originUserId")
    val originUserId: String,
    @Expose
    @SerializedName("originAvatarThumbnail")
    val originAvatarThumbnail: AvatarThumbnail,
    @Expose
    @SerializedName("originUsername")
    val originUsername: String,
    @Expose
    @SerializedName("originNickname")
    val originNickname: String,
    @Expose
    @SerializedName("targetUserId")
    val targetUserId: String,
    @Expose
    @SerializedName("targetAvatarThumbnail")
    val targetAvatarThumbnail: AvatarThumbnail,
    @Expose
    @SerializedName("targetUsername")
    val targetUsername: String,
    @Expose
    @SerializedName("targetNickname")
    val targetNickname: String,
    @Expose
    @SerializedName("status")
    val status: String,
    @Expose
    @SerializedName("createdAt")
    val createdAt: DateTime,
    @Expose
    @SerializedName("updatedAt")
    val updatedAt: DateTime,
    @Expose
    @SerializedName("temp")
    val temp: String?
)
