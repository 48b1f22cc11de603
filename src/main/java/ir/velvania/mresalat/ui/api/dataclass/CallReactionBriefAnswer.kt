/*
 * Reaction brief that carries one user's call timing, not profile data: join, ring, leave and
 * dismiss times, plus a status.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Join and ring times are parsed TimeDateModel objects and may be null. Leave and dismiss times
 * are required raw strings.
 */
data class CallReactionBriefAnswer(
    @SerializedName("userId")
    @Expose
    val userId: String,

    @SerializedName("joinTimestamp")
    @Expose
    val joinTimestamp: TimeDateModel? = null,

    @SerializedName("leaveTimestamp")
    @Expose
    val leaveTimestamp: String,

    @SerializedName("ringTimestamp")
    @Expose
    val ringTimestamp: TimeDateModel? = null,

    @SerializedName("dismissTimestamp")
    @Expose
    val dismissTimestamp: String,


    @SerializedName("status")
    @Expose
    val status: String
)
