package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This class creates object of the response model for sending message reactions.
 */
data class MessageReactionResponseModel(
    @Expose @SerializedName("success") var success: Boolean,
    @Expose @SerializedName("message") var message: String
)
