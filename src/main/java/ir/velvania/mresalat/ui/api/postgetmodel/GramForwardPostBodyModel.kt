/*
 * Gson JSON body for forwarding one post, by its postId, to a list of opponents.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GramForwardPostBodyModel (
    @SerializedName("postId")
    @Expose
    val postId: String,

    @SerializedName("opponentIds")
    @Expose
    val opponentIds: List<String>
        )
