/*
 * Gson JSON body for forwarding one story to a list of opponents.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The property messageId is written and read under the JSON key storyId.
 */
data class ForwardStoryPostModel(
    @SerializedName("opponentIds")
    @Expose
    val opponentIds: List<String>,

    @SerializedName("storyId")
    @Expose
    val messageId: String
)
