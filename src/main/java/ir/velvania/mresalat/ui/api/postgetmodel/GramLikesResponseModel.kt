/*
 * Gson model of a likes response: a list of User objects plus a tempId string.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GramLikesResponseModel(
    @Expose
    @SerializedName("users")
    val users: List<User>,
    @Expose
    @SerializedName("tempId")
    val tempId: String
)
