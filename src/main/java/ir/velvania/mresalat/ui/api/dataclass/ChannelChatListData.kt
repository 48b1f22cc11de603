/*
 * Describes one channel entry in a chat list, with counters, flags and the last message.
 */
package ir.velvania.mresalat.ui.api.dataclass

import ir.velvania.mresalat.ui.api.dataclass.subdataclass.ChatListLastMessage

/**
 * There are no SerializedName annotations, so any JSON mapping goes by property name. Both
 * timestamps are typed Any and must be cast before use.
 */
data class ChannelChatListData(
    val id: Int,
    val lastActivity: Int,
    val page: Int,
    val lastSeen: Int,
    val unreadCount: Int,
    val pined: Boolean,
    val muted: Boolean,
    val type: String,
    val deleteTimestamp: Any,
    val updatedTimestamp: Any,
    val lastMessage: ChatListLastMessage,
    val avatarAddress: String,
    val avatarThumbnail: String,
    val profileAddress: String,
    val username: String
)
