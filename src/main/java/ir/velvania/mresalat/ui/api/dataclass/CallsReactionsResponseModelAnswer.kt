/*
 * Has the same response shape as CallsReactionsResponseModel, but nests a CallReactionBriefAnswer,
 * so it carries join, ring, leave and dismiss times instead of nickname and avatar.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All five properties are non-null.
 */
data class CallsReactionsResponseModelAnswer(
    @SerializedName("callId")
    @Expose
    val callId: String,

    @SerializedName("callReactionBrief")
    @Expose
    val callReactionBrief: CallReactionBriefAnswer,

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
