/*
 * Gson model for one chat list entry, with counters, timestamps, pinned and muted flags, a nested
 * last message, avatar and profile addresses, and a username.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ir.velvania.mresalat.ui.api.dataclass.subdataclass.ChatListLastMessage

data class AllChatListData(
    @Expose
    @SerializedName("id")
    val id: Int,

    @Expose
    @SerializedName("lastActivity")
    val lastActivity: Int,

    @Expose
    @SerializedName("page")
    val page: Int,

    @Expose
    @SerializedName("lastSeen")
    val lastSeen: Int,

    @Expose
    @SerializedName("unreadCount")
    val unreadCount: Int,

    @Expose
    @SerializedName("pined")
    val pined: Boolean,

    @Expose
    @SerializedName("muted")
    val muted: Boolean,

    @Expose
    @SerializedName("type")
    val type: String,

    @Expose
    @SerializedName("deleteTimestamp")
    val deleteTimestamp: String,

    @Expose
    @SerializedName("updatedTimestamp")
    val updatedTimestamp: String,

    @Expose
    @SerializedName("lastMessage")
    val lastMessage: ChatListLastMessage,

    @Expose
    @SerializedName("avatarAddress")
    val avatarAddress: String,

    @Expose
    @SerializedName("avatarThumbnail")
    val avatarThumbnail: String,

    @Expose
    @SerializedName("profileAddress")
    val profileAddress: String,

    @Expose
    @SerializedName("username")
    val username: String
)
