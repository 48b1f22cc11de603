/*
 * Holds one call record read from JSON; SerializedName binds each property to its key, so renaming
 * a Kotlin property leaves the wire format unchanged.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel

/**
 * Only ringTimestamp is declared nullable, and isGroupCall and groupCall come from two separate
 * JSON keys.
 */
data class CallContent(
    @SerializedName("callId")
    @Expose
    val callId: String,
    @SerializedName("isGroupCall")
    @Expose
    val isGroupCall: Boolean,
    @SerializedName("mode")
    @Expose
    val mode: String,
    @SerializedName("opponents")
    @Expose
    val opponents: List<Opponent>,
    @SerializedName("extra")
    @Expose
    val extra: String,
    @SerializedName("inOrOut")
    @Expose
    val inOrOut: String,
    @SerializedName("status")
    @Expose
    val status: String,
    @SerializedName("groupCall")
    @Expose
    val groupCall: Boolean,
    @SerializedName("ringTimestamp")
    @Expose
    val ringTimestamp: TimeDateModel?
)
