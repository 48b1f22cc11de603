/*
 * Maps a seen event for a conversation; userId may be null, and defaults to empty when the
 * constructor omits it.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecieveSocketSeenModel(
    @SerializedName("conversationId")
    @Expose
    val conversationId: String,
    @SerializedName("time")
    @Expose
    val time: TimeDateModel,
    @SerializedName("userId")
    @Expose
    val userId: String? = ""
)
