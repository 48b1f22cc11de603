/*
 * Gson model of a comment post body: text, hashtags, optional extra, and optional reply target
 * fields.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson leaves null fields out of the JSON unless serializeNulls is set, so nulls in the five
 * optional fields drop those keys entirely.
 */
data class GramSendCommentBodyModel(
    @Expose
    @SerializedName("text")
    val text: String,
    @Expose
    @SerializedName("extra")
    val extra: String?,
    @Expose
    @SerializedName("hashtags")
    val hashtags: List<String>,
    @Expose
    @SerializedName("replyCommentId")
    val replyCommentId: String?,
    @Expose
    @SerializedName("realReplyCommentId")
    val realReplyCommentId: String?,
    @Expose
    @SerializedName("realReplyCommentAuthorUserId")
    val realReplyCommentAuthorUserId: String?,
    @Expose
    @SerializedName("realReplyCommentAuthorUsername")
    val realReplyCommentAuthorUsername: String?
)
