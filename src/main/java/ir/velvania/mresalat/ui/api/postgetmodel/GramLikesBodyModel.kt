/*
 * Gson model of a likes request body, with one IdObject each for posts, stories and comments.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GramLikesBodyModel(
    @Expose
    @SerializedName("posts")
    val posts: IdObject,
    @Expose
    @SerializedName("stories")
    val stories: IdObject,
    @Expose
    @SerializedName("comments")
    val comments: IdObject
)
