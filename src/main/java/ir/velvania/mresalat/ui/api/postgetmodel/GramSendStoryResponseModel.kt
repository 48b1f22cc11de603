/*
 * Server reply to a story send, read by Gson into one immutable object. It echoes the sent text,
 * type, privacy and extra, and adds identity, author, counters, timestamps and tempId.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel

/**
 * Gson fills these fields reflectively, so a JSON key that is absent leaves even a non-null
 * property such as storyId null, and the = null defaults matter only when Kotlin code builds the
 * object. hashtags and createdAtTimeStamp are Any, so they take whatever JSON shape arrives, such
 * as a list or a map.
 */
data class GramSendStoryResponseModel(
    @SerializedName("storyId")
    @Expose
    val storyId: String,
    @SerializedName("authorUserId")
    @Expose
    val authorUserId: String,
    @SerializedName("authorUsername")
    @Expose
    val authorUsername: String,
    @SerializedName("storyPrivacy")
    @Expose
    val storyPrivacy: String,
    @SerializedName("authorAvatarThumbnail")
    @Expose
    val authorAvatarThumbnail: Attachment? = null,
    @SerializedName("text")
    @Expose
    val text: String,
    @SerializedName("storyType")
    @Expose
    val storyType: String,
    @SerializedName("attachment")
    @Expose
    val attachment: Attachment? = null,
    @SerializedName("extra")
    @Expose
    val extra: String,
    @SerializedName("likeCount")
    @Expose
    val likeCount: Int,
    @SerializedName("viewCount")
    @Expose
    val viewCount: Int,
    @SerializedName("shareCount")
    @Expose
    val shareCount: Int,
    @SerializedName("seenByUser")
    @Expose
    val seenByUser: Boolean,
    @SerializedName("hashtags")
    @Expose
    val hashtags: Any,
    @SerializedName("createdAt")
    @Expose
    val createdAt: TimeDateModel? = null,
    @SerializedName("expireTimeStamp")
    @Expose
    val expireTimeStamp: TimeDateModel? = null,
    @SerializedName("createdAtTimeStamp")
    @Expose
    val createdAtTimeStamp: Any? = null,
    @SerializedName("tempId")
    @Expose
    val tempId: String
)
