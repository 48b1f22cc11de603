/*
 * Holds one call message's content, mapped by Gson from JSON keys of the same names: call id,
 * offer, candidate, mode, status, caller info, target user ids and timestamps.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.SerializedName

/**
 * Only callId is required. Omitted strings default to empty, and objects and lists default to
 * null, when the class is built from Kotlin.
 */
data class CallContentModel(

    @SerializedName("callId")
    val callId: String,

    @SerializedName("offer")
    val offer: String? = "",


    @SerializedName("mode")
    val mode: String? = "",

    @SerializedName("userInfo")
    val userInfo: UserInfo? = null,

    @SerializedName("candidate")
    val candidate: String? = "",

    @SerializedName("extra")
    val extra: String? = "",

    @SerializedName("userIds")
    val userIds: List<String>? = null,

    @SerializedName("dismissTimestamp")
    val dismissTimestamp: String? = null,

    @SerializedName("tempId")
    val tempId: String? = null,

    @SerializedName("establishTimestamp")
    val establishTimestamp: DateTimeModel? = null,

    @SerializedName("status")
    val status: String? = ""


)
