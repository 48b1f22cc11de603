/*
 * Reply to a delete request, with the same shape as the mute-conversation reply.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Missing keys keep these defaults: a null message and an empty status and time.
 */
data class MainDeleteResponseModel(
    @Expose
    @SerializedName("message")
    val message: MessageResponse? = null,
    @Expose
    @SerializedName("status")
    val status: String? = "",
    @Expose
    @SerializedName("time")
    val time: String? = ""
)
