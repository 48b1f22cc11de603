/*
 * Gson model that holds two string lists read from the JSON keys likes and unlikes.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReactionDetails(
    @SerializedName("likes") @Expose val likes: List<String>,
    @SerializedName("unlikes") @Expose val unlikes: List<String>

)
