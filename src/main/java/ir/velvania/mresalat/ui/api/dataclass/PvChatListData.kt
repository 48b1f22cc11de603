/*
 * Holds one private-chat row of a chat list, with counters, flags, a nested last message and
 * avatar strings; both timestamps are typed Any.
 */
package ir.velvania.mresalat.ui.api.dataclass

import ir.velvania.mresalat.ui.api.dataclass.subdataclass.ChatListLastMessage

data class PvChatListData(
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
