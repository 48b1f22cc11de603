package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This class creates object of the POST request model for sending message reactions.
 * [messageIds]: list of message IDs to send reactions for
 * [messageType]: type of messages
 * [type]: type of the reaction
 * [content]: content of the reaction
 */
data class MessageReactionPostModel(
    @Expose @SerializedName("messageIds") var messageIds: List<String>,
    @Expose @SerializedName("messageType") var messageType: String,
    @Expose @SerializedName("type") var type: String,
    @Expose @SerializedName("content") var content: String
)
