/*
 * Wraps a ChatPageData body and a HeadChatPage head, matching a JSON envelope with body and head
 * keys.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatPageDataaHead(
    @Expose
    @SerializedName("body")
    val body: ChatPageData,
    @Expose
    @SerializedName("head")
    val head: HeadChatPage
)
