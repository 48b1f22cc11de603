/*
 * Gson model for the post returned by the server, with author details, content, attachments, four
 * counters and optional timestamps.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel

/**
 * Gson builds this without calling the Kotlin constructor, so a missing key leaves a String null
 * or a count 0, and the null defaults are never applied. Hashtags, typed Any, reads a JSON array
 * as an ArrayList and numbers as Double.
 */
data class GramSendPostResponseModel (
    @Expose @SerializedName("postId") val postId: String,
    @Expose @SerializedName("authorUserId") val authorUserId: String,
    @Expose @SerializedName("authorUsername") val authorUsername: String,
    @Expose @SerializedName("postPrivacy") val postPrivacy: String,
    @Expose @SerializedName("authorAvatarThumbnail") val authorAvatarThumbnail: Attachment? = null,
    @Expose @SerializedName("text") val text: String,
    @Expose @SerializedName("attachment") val attachment: List<Attachment>,
    @Expose @SerializedName("extra") val extra: String,
    @Expose @SerializedName("likeCount") val likeCount : Int,
    @Expose @SerializedName("viewCount") val viewCount : Int,
    @Expose @SerializedName("shareCount") val shareCount : Int,
    @Expose @SerializedName("commentCount") val commentCount : Int,
    @Expose @SerializedName("hashtags") val hashtags: Any,
    @Expose @SerializedName("createdAt") val createdAt: TimeDateModel? = null,
    @Expose @SerializedName("updatedAt") val updatedAt: TimeDateModel? = null,
)
