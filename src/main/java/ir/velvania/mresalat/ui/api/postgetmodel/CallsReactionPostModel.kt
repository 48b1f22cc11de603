/*
 * Request body that reacts to an existing call, which it names by callId.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All four fields are required strings sent under matching JSON keys.
 */
data class CallsReactionPostModel(
    @SerializedName("session")
    @Expose
    val session: String,
    @SerializedName("candidate")
    @Expose
    val candidate: String,
    @SerializedName("callId")
    @Expose
    val callId: String,
    @SerializedName("status")
    @Expose
    val status: String
)
