package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This class creates object of Login Post Data.
 */
data class LoginPostData(
    @Expose @SerializedName("grant_type") var grant_type: String,
    @Expose @SerializedName("code") var code: String,
    @Expose @SerializedName("client_id") var client_id: String,
    @Expose @SerializedName("client_secret") var client_secret: String,
    @Expose @SerializedName("redirect_uri") var redirect_uri: String
)
