/*
 * Sends a conversationId, a search text and an integer index as one JSON object under the listed
 * keys.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchMessagePostModel (
    @SerializedName("conversationId")
    @Expose
    val conversationId: String,

    @SerializedName("text")
    @Expose
    val text: String,

    @SerializedName("index")
    @Expose
    val index: Int
)
