/*
 * Bundles a call id, the reacting user's CallReactionBrief, a candidate, a session string and a
 * temp id into one response body.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is non-null.
 */
data class CallsReactionsResponseModel(
    @SerializedName("callId")
    @Expose
    val callId: String,

    @SerializedName("callReactionBrief")
    @Expose
    val callReactionBrief: CallReactionBrief,

    @SerializedName("candidate")
    @Expose
    val candidate: String,

    @SerializedName("session")
    @Expose
    val session: String,

    @SerializedName("tempId")
    @Expose
    val tempId: String
)
