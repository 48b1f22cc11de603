/*
 * Pairs a conversation's info with its messages, read from the conversationInfo and messages JSON
 * keys.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatPageData(
    @Expose
    @SerializedName("conversationInfo")
    val conversationInfo: ConversationInfo,
    @Expose
    @SerializedName("messages")
    val messages: List<Messages>
)
