/*
 * Holds one conversation summary as immutable values: counters, pin and mute flags, its last
 * message, and avatar and profile strings.
 */
package ir.velvania.mresalat.ui.api.dataclass

import ir.velvania.mresalat.ui.api.dataclass.subdataclass.ChatListLastMessage

/**
 * Both timestamps are typed Any, so readers must check their runtime type before use.
 */
data class ChatPageMainData(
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
    val username: String,
)
