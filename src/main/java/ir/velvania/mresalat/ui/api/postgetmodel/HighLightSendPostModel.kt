/*
 * Gson request body that groups stories, listed by storyIds, under a titled highlight with a
 * cover.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.velvania.mresalat.ui.api.dataclass.Attachment

/**
 * The property session is sent under the JSON key title, so its Kotlin name and wire name differ.
 */
data class HighLightSendPostModel(
    @Expose
    @SerializedName("title")
    val session: String,
    @Expose
    @SerializedName("coverAddress")
    val coverAddress: Attachment,
    @Expose
    @SerializedName("coverThumbnail")
    val coverThumbnail: Attachment,
    @Expose
    @SerializedName("storyIds")
    val storyIds: List<String>
)
