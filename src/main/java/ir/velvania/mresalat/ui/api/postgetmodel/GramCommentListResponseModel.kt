/*
 * Gson model for a comment-list response whose comments key maps to one CommentsContent object.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GramCommentListResponseModel (
    @SerializedName("comments")
    @Expose
    val comments: CommentsContent
)
