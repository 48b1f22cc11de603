/*
 * Holds one call message that Gson reads and writes by the serialized key names. Every field
 * carries @Expose, so it is kept even when Gson is built to exclude unexposed fields.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel

/**
 * Gson fills this class without calling its constructor, so a key missing from the JSON leaves
 * even a non-null String field null. The null defaults apply only when Kotlin code builds the
 * object directly.
 */
data class SocketCallRecieveModel(
    @Expose
    @SerializedName("offer")
    val offer: String,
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
    @SerializedName("userIds")
    val userIds: List<String>,
    @Expose
    @SerializedName("extra")
    val extra: String,
    @Expose
    @SerializedName("dismissTimestamp")
    val dismissTimestamp: String,
    @Expose
    @SerializedName("establishTimestamp")
    val establishTimestamp: TimeDateModel? = null,
    @Expose
    @SerializedName("userInfo")
    val userInfo: UserInfoCall? = null,
    @Expose
    @SerializedName("tempId")
    val tempId: String,
    @Expose
    @SerializedName("status")
    val status: String
)
