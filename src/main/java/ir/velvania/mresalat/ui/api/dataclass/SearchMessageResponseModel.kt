/*
 * Carries a message search result read by Gson: a page of messages, the matched target message,
 * and integer index and total values.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchMessageResponseModel(
    @Expose
    @SerializedName("messages")
    val messages: ChatMainContentLast,
    @Expose
    @SerializedName("index")
    val index: Int,
    @Expose
    @SerializedName("total")
    val total: Int,
    @Expose
    @SerializedName("targetMessage")
    val targetMessage: ContentChatPage
)
