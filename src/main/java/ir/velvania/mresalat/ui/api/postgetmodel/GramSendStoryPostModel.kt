/*
 * Request body for sending a story: Gson writes each property under the JSON key named in its
 * @SerializedName, here always its own name.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ir.velvania.mresalat.ui.api.dataclass.Attachment

/**
 * attachment may be left null, but attachmentThumbnail must be supplied, and being var it can be
 * replaced after construction.
 */
data class GramSendStoryPostModel(
    @SerializedName("text")
    @Expose
    val text: String,
    @SerializedName("attachment")
    @Expose
    val attachment: Attachment? = null,
    @SerializedName("extra")
    @Expose
    val extra: String,
    @SerializedName("storyType")
    @Expose
    val storyType: String,
    @SerializedName("storyPrivacy")
    @Expose
    val storyPrivacy: String,
    @SerializedName("attachmentThumbnail")
    @Expose
    var attachmentThumbnail: Attachment
)
