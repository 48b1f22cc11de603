/*
 * Gson model for a single story item. Each property is read from the JSON key of the same name,
 * and nested objects (AvatarThumbnail, Attachment, DateTime) are deserialized recursively into
 * their own classes.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.velvania.mresalat.ui.api.postgetmodel.DateTime

/**
 * likeCount, viewCount and shareCount are Int, so a JSON number outside the Int range makes Gson
 * throw during parsing. hashtags maps a JSON string array, which may be empty. Fields are filled
 * by reflection, so an absent object key such as attachment leaves that property null despite its
 * non-null type.
 */
data class UserStory(
    @SerializedName(value = "storyId")
    @Expose
    val storyId: String,
    @SerializedName(value = "authorUserId")
    @Expose
    val authorUserId: String,
    @SerializedName(value = "authorNickname")
    @Expose
    val authorNickname: String,
    @SerializedName(value = "authorUsername")
    @Expose
    val authorUsername: String,
    @SerializedName(value = "storyPrivacy")
    @Expose
    val storyPrivacy: String,
    @SerializedName(value = "authorAvatarThumbnail")
    @Expose
    val authorAvatarThumbnail: AvatarThumbnail,
    @SerializedName(value = "text")
    @Expose
    val text: String,
    @SerializedName(value = "storyType")
    @Expose
    val storyType: String,
    @SerializedName(value = "attachment")
    @Expose
    val attachment: Attachment,
    @SerializedName(value = "extra")
    @Expose
    val extra: String,
    @SerializedName(value = "likeCount")
    @Expose
    val likeCount: Int,
    @SerializedName(value = "viewCount")
    @Expose
    val viewCount: Int,
    @SerializedName(value = "shareCount")
    @Expose
    val shareCount: Int,
    @SerializedName(value = "seenByUser")
    @Expose
    val seenByUser: Boolean,
    @SerializedName(value = "hashtags")
    @Expose
    val hashtags: List<String>,
    @SerializedName(value = "createdAt")
    @Expose
    val createdAt: DateTime,
    @SerializedName(value = "expireTimeStamp")
    @Expose
    val expireTimeStamp: DateTime,
    @SerializedName(value = "createdAtTimeStamp")
    @Expose
    val createdAtTimeStamp: DateTime,
    @SerializedName(value = "tempId")
    @Expose
    val tempId: String
)
