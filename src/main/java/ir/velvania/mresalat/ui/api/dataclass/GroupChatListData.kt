/*
 * Holds one group's chat-list entry as plain values with no logic: counters, flags, last message
 * and avatar strings.
 */
package ir.velvania.mresalat.ui.api.dataclass

import ir.velvania.mresalat.ui.api.dataclass.subdataclass.ChatListLastMessage

/**
 * deleteTimestamp and updatedTimestamp are typed Any, so readers must check their runtime type
 * before use.
 */
data class GroupChatListData(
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
