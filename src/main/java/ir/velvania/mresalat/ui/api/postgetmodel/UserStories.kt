/*
 * Describes one story read from JSON: who wrote it, its privacy, text and type, an IdUrl avatar
 * and attachment, counters, hashtags and DateTime timestamps. Each property is bound by
 * SerializedName to a JSON key spelled the same way, so renaming a Kotlin property leaves the JSON
 * keys unchanged.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only progress is a var, so it alone can change after construction; as a data class property it
 * still counts in equals and hashCode, so updating it changes equality.
 */
data class UserStories (
    @Expose
    @SerializedName("storyId")
    val storyId: String,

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
    @SerializedName("storyPrivacy")
    val storyPrivacy: String,

    @Expose
    @SerializedName("authorAvatarThumbnail")
    val authorAvatarThumbnail: IdUrl,

    @Expose
    @SerializedName("text")
    val text: String,

    @Expose
    @SerializedName("storyType")
    val storyType: String,

    @Expose
    @SerializedName("attachment")
    val attachment: IdUrl,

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
    @SerializedName("seenByUser")
    val seenByUser: Boolean,

    @Expose
    @SerializedName("hashtags")
    val hashtags: List<String>,

    @Expose
    @SerializedName("createdAt")
    val createdAt: DateTime,

    @Expose
    @SerializedName("expireTimeStamp")
    val expireTimeStamp: DateTime,

    @Expose
    @SerializedName("createdAtTimeStamp")
    val createdAtTimeStamp: DateTime,

    @Expose
    @SerializedName("tempId")
    val tempId: String,

    @Expose
    @SerializedName("progress")
    var progress: Int,
)
