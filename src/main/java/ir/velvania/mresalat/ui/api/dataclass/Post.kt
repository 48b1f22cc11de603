/*
 * Holds one post as Gson reads it from JSON. Each @SerializedName gives the exact JSON key for its
 * field, so a Kotlin property can be renamed safely, but changing a key string stops that field
 * from parsing. Author, text, media, counters, hashtags, timestamps and privacy all come in this
 * one object.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson sets these fields by reflection, so a key missing from the JSON leaves a non-null String or
 * list property null, while the four Int counters stay 0.
 */
data class Post(
    @SerializedName("postId") @Expose val postId: String,
    @SerializedName("authorUserId") @Expose val authorUserId: String,
    @SerializedName("authorNickname") @Expose val authorNickname: String,
    @SerializedName("authorAvatarThumbnail") @Expose val authorAvatarThumbnail: Attachment,
    @SerializedName("text") @Expose val text: String,
    @SerializedName("attachment") @Expose val attachment: List<Attachment>,
    @SerializedName("attachmentThumbnail") @Expose val attachmentThumbnail: List<Attachment>,
    @SerializedName("extra") @Expose val extra: String,
    @SerializedName("likeCount") @Expose val likeCount:Int,
    @SerializedName("viewCount") @Expose val viewCount:Int,
    @SerializedName("shareCount") @Expose val shareCount:Int,
    @SerializedName("commentCount") @Expose val commentCount:Int,
    @SerializedName("hashtags") @Expose val hashtags: List<String>,
    @SerializedName("createdAt") @Expose val createdAt: TimeDateModel,
    @SerializedName("updatedAt") @Expose val updatedAt: TimeDateModel,
    @SerializedName("postPrivacy") @Expose val postPrivacy: String
)
