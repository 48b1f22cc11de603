/*
 * Holds the reply to starting a call, with event and call ids, mode, candidate and offer strings,
 * status, participant ids and optional caller info. Gson reads each field from the JSON key of the
 * same name.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This is a plain class, not a data class, so it gets no generated equals or copy.
 * establishTimestamp is parsed into a nested TimeDateModel, while dismissTimestamp stays a raw
 * string.
 */
class CallsStartResponseModel(
    @Expose
    @SerializedName("eventId")
    val eventId: String,
    @Expose
    @SerializedName("callId")
    val callId: String,
    @Expose
    @SerializedName("mode")
    val mode: String,
    @Expose
    @SerializedName("candidate")
    val candidate: String,
    @Expose
    @SerializedName("offer")
    val offer: String,
    @Expose
    @SerializedName("extra")
    val extra: String,
    @Expose
    @SerializedName("status")
    val status: String,
    @Expose
    @SerializedName("establishTimestamp")
    val establishTimestamp: TimeDateModel? = null,
    @Expose
    @SerializedName("dismissTimestamp")
    val dismissTimestamp: String? = null,
    @Expose
    @SerializedName("userIds")
    val userIds: List<String>,
    @Expose
    @SerializedName("tempId")
    val tempId: String,
    @Expose
    @SerializedName("userInfo")
    val userInfo : MainCurrentUserInfoModelCall?=null
)
