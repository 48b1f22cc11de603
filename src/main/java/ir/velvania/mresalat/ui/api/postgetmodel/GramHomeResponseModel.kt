/*
 * Gson model of the home response, holding post entries and per-user story entries as two separate
 * lists.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GramHomeResponseModel(
    @Expose
    @SerializedName("posts")
    val posts: List<GramHomeResponsePostsModel>,
    @Expose
    @SerializedName("stories")
    val stories: List<GramHomeResponseStoriesModel>
)
