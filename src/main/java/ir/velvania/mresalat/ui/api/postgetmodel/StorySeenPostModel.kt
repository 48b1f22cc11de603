/*
 * Wraps a list of story ids as one JSON array under "storyIds".
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StorySeenPostModel(
    @Expose
    @SerializedName("storyIds")
    val storyIds: List<String>
)
