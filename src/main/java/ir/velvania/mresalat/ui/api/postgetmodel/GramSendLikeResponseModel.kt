/*
 * Gson model for a reply holding a boolean result and a tempId string.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GramSendLikeResponseModel(
    @Expose @SerializedName("result") val result: Boolean,
    @Expose @SerializedName("tempId") val tempId : String
)
