/*
 * Gson JSON body for forwarding messages to a list of opponents.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * messageId holds a list, so one body can carry several messages.
 */
data class ForwardMessagePostModel(
    @SerializedName("opponentIds")
    @Expose
    val opponentIds: List<String>,

    @SerializedName("messageId")
    @Expose
    val messageId: List<String>,

    @SerializedName("targetType")
    @Expose
    val targetType: String
)
