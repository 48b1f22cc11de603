/*
 * Gson model of a send-comment response, wrapping an array of CommentList objects read from a
 * single JSON key.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GramSendCommentResponseModel(
    @Expose
    @SerializedName("ir.velvania.mresalat.ui.api.postgetmodel.CommentList")
    val CommentList: Array<CommentList>
)
