/*
 * Request body that starts a call with the users listed in userIds.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is required; mode, candidate, offer and extra are sent as strings.
 */
data class CallsStartPostModel(
    @SerializedName("mode")
    @Expose
    val mode: String,
    @SerializedName("candidate")
    @Expose
    val candidate: String,
    @SerializedName("offer")
    @Expose
    val offer: String,
    @SerializedName("extra")
    @Expose
    val extra: String,
    @SerializedName("userIds")
    @Expose
    val userIds: List<String>
)
