/*
 * Gson model of one home feed post: its PostDetail together with the likedByUser flag from the
 * same JSON object.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GramHomeResponsePostsModel(
    @Expose
    @SerializedName("post")
    val post: PostDetail,
    @Expose
    @SerializedName("likedByUser")
    val likedByUser: Boolean
)
