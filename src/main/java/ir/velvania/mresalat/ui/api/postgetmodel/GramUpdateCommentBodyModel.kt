/*
 * Body for editing a comment: extra may be null, while hashtags must be a list of strings.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GramUpdateCommentBodyModel(
    @SerializedName("text")
    @Expose
    val text: String,
    @SerializedName("extra")
    @Expose
    val extra: String?,
    @SerializedName("hashtags")
    @Expose
    val hashtags: List<String>
)
