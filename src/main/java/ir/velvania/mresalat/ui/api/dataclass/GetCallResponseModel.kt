/*
 * Holds one call record whose properties are filled from the JSON keys named in each
 * @SerializedName. The identifiers, mode, candidate, offer, extra and status are declared non-null
 * strings, while the timestamps, user ids, temp id and user info are nullable.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.SerializedName

/**
 * establishTimestamp is typed Timestamp? but dismissTimestamp is String?, so the two times need
 * different handling; userInfo is Any?, leaving its shape unfixed.
 */
data class GetCallResponseModel(
    @SerializedName("eventId")
    val eventId:String,
    @SerializedName("processUUID")
    val processUUID:String,
    @SerializedName("callId")
    val callId:String,
    @SerializedName("mode")
    val mode:String,
    @SerializedName("candidate")
    val candidate:String,
    @SerializedName("offer")
    val offer:String,
    @SerializedName("extra")
    val extra:String,

    @SerializedName("status")
    val status:String,

    @SerializedName("establishTimestamp")
    val establishTimestamp:Timestamp?,
    @SerializedName("dismissTimestamp")
    val dismissTimestamp:String?,

    @SerializedName("userIds")
    val userIds:List<String>?,

    @SerializedName("tempId")
    val tempId:String?,

    @SerializedName("userInfo")
    val userInfo :Any?

    )
