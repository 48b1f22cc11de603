/*
 * Reply to deleting or muting a conversation.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Gson gets a no-argument constructor and missing status or time
 * stay empty strings.
 */
data class MainDeleteMuteConversationResponseModel(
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
