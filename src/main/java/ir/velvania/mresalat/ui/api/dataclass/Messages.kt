/*
 * Describes one chat message, nesting its sender, reply target and forwarder, alongside its
 * content and timestamp strings.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.velvania.mresalat.ui.api.dataclass.subdataclass.ChatListUserData

data class Messages(
    val id: Int,
    val messages: String?=null,
    val conversationId: Int,
    @SerializedName("sender")
    @Expose
    val sender: Sender,
    val type: String,
    @SerializedName("replyTo")
    @Expose
    val replyTo: ReplyTo,
    @SerializedName("forwarder")
    @Expose
    val forwarder: ChatListUserData,
    val content: String,
    val createdTimestamp: String,
    val editedTimestamp: String,
    val deletedTimestamp: String?=null,
    val isFromMe: Boolean
)
