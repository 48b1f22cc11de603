/*
 * Gson model of a highlight request body: title, cover and thumbnail IdUrl values, and the ids of
 * the stories it groups.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GramHighlightBodyModel(
    @Expose
    @SerializedName("title")
    val title: String,
    @Expose
    @SerializedName("coverAddress")
    val coverAddress: IdUrl,
    @Expose
    @SerializedName("coverThumbnail")
    val coverThumbnail: IdUrl,
    @Expose
    @SerializedName("storyIds")
    val storyIds: List<String>
)
