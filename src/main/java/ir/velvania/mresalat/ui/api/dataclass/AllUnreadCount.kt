package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Unread message totals keyed by chat kind; a kind missing from the response counts as 0.
 */
data class AllUnreadCount(
    @SerializedName("ALL")
    @Expose
    val ALL: Long,
    @SerializedName("PERSONAL")
    @Expose
    val PERSONAL: Long,
    @SerializedName("GROUP")
    @Expose
    val GROUP: Long,
    @SerializedName("CHANNEL")
    @Expose
    val CHANNEL: Long,
    @SerializedName("SEPEHR")
    @Expose
    val SEPEHR: Long,
    @SerializedName("SUPPORT")
    @Expose
    val SUPPORT: Long,
    @SerializedName("BROADCAST")
    @Expose
    val BROADCAST: Long
)
