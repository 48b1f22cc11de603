/*
 * Holds one subscription record read by Gson: the user, feature and cost ids, the start and expiry
 * times as unparsed strings, and a validity flag taken from the JSON as given.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Subscription(
    @SerializedName("userId")
    @Expose
    val userId: String,

    @SerializedName("feature")
    @Expose
    val feature: String,

    @SerializedName("costId")
    @Expose
    val costId: String,

    @SerializedName("subscribedAt")
    @Expose
    val subscribedAt: String,

    @SerializedName("expiresAt")
    @Expose
    val expiresAt: String,

    @SerializedName("valid")
    @Expose
    val valid: Boolean
)
