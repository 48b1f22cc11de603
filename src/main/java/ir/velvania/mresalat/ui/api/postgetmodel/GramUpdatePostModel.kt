/*
 * Body for editing a post: hashtags is typed Any, so Gson writes it from whatever runtime value is
 * passed, such as a list.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GramUpdatePostModel(
    @SerializedName("text")
    @Expose
    val text: String,
    @SerializedName("hashtags")
    @Expose
    val hashtags: Any,
    @SerializedName("extra")
    @Expose
    val extra: String,
    @SerializedName("postPrivacy")
    @Expose
    val postPrivacy: String
)
