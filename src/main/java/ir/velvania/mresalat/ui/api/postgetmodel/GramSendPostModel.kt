/*
 * Gson model for the body sent to create a post, holding its text, privacy setting, extra string,
 * hashtags and two attachment lists.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.velvania.mresalat.ui.api.dataclass.Attachment

/**
 * Gson writes hashtags by its runtime type, so a list of strings becomes a JSON array.
 */
data class GramSendPostModel (
    @Expose @SerializedName("text") val text: String,
    @Expose @SerializedName("attachment") val attachment : List<Attachment>,
    @Expose @SerializedName("extra") val extra : String,
    @Expose @SerializedName("hashtags") val hashtags: Any,
    @Expose @SerializedName("postPrivacy") val postPrivacy : String,
    @Expose @SerializedName("attachmentThumbnail") val attachmentThumbnail : List<Attachment>,
    )
