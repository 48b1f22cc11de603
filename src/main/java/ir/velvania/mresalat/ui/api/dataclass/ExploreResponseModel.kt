/*
 * Holds one explore-feed post as Gson reads it from JSON, with each key named exactly like its
 * property. The author's id, nickname, username and avatar thumbnail sit inline beside the post
 * text, attachments, hashtags, counters, privacy string and timestamps.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ExploreResponseModel(
    @Expose
    @SerializedName("postId")
    val postId: String,
    @Expose
    @SerializedName("authorUserId")
    val authorUserId: String,
    @Expose
    @SerializedName("authorNickname")
    val authorNickname: String,
    @Expose
    @SerializedName("authorUsername")
    val authorUsername: String,
    @Expose
    @SerializedName("authorAvatarThumbnail")
    val authorAvatarThumbnail: AvatarThumbnail,
    @Expose
    @SerializedName("text")
    val text: String,
    @Expose
    @SerializedName("attachment")
    val attachment: List<Attachment>,
    @Expose
    @SerializedName("extra")
    val extra: String,
    @Expose
    @SerializedName("likeCount")
    val likeCount: Int,
    @Expose
    @SerializedName("viewCount")
    val viewCount: Int,
    @Expose
    @SerializedName("shareCount")
    val shareCount: Int,
    @Expose
    @SerializedName("commentCount")
    val commentCount: Int,
    @Expose
    @SerializedName("hashtags")
    val hashtags: List<String>,
    @Expose
    @SerializedName("createdAt")
    val createdAt: TimeDateModel,
    @Expose
    @SerializedName("updatedAt")
    val updatedAt: TimeDateModel,
    @Expose
    @SerializedName("postPrivacy")
    val postPrivacy: String,
)
