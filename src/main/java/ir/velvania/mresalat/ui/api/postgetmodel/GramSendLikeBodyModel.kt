/*
 * Gson model for a request body that groups reaction details for posts, stories and comments.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each field serializes under its own JSON key.
 */
data class GramSendLikeBodyModel ( @Expose @SerializedName("posts") val posts: ReactionDetails,
                                   @Expose @SerializedName("stories") val stories: ReactionDetails,
                                   @Expose @SerializedName("comments") val comments: ReactionDetails,
)
