/*
 * Request body carrying a single device token, serialized by Gson under the key deviceToken.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClearFireBasePostModel(
    @SerializedName("deviceToken")
    @Expose
    val deviceToken: String
)
