/*
 * Realm stores each property as a column; the defaults give a new row empty strings, false flags
 * and zero counts until a writer fills them.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * One row of the conversation list, built from a server Content row (ConversationListWriter,
 * ChatListSaver, ChatListMappingKt) and kept up to date by the chat-list writers. Timestamps are
 * stored as their string parts, as the server sends them; sortTime orders the list.
 */
class ChatListSchema : RealmObject {
    /**
     * Nullable and not the key; rows are told apart by conversationId.
     */
    var id: Int? = 0
    var userId: String = ""
    /** One row per conversation: saving with UpdatePolicy.ALL replaces the stored row. */
    @PrimaryKey
    var conversationId: String = ""
    var targetId: String = ""
    /**
     * ChatCacheManager.getGroupByType returns this value, or "" when no row exists.
     */
    var targetType: String = ""
    /**
     * Null here, not "", until a title is stored.
     */
    var title: String? = null
    var avatarThumbnailId: String? = null
    var avatarThumbnailUrl: String? = null
    /** Draft text typed and not sent; kept across list refreshes. */
    var preText: String = ""
    var muted: Boolean = false
    /**
     * A plain count; nothing here keeps it at or above zero.
     */
    var unreadCount: Int = 0
    var lastMessageId: String = ""
    var lastMessageText: String = ""
    var lastMessageRealName: String = ""
    var lastMessageType: String = ""
    /**
     * Kept as text, so comparing these parts orders "10" before "9"; order rows by sortTime
     * instead.
     */
    var lastMessageTimestampYear: String = ""
    var lastMessageTimestampMonth: String = ""
    var lastMessageTimestampDay: String = ""
    var lastMessageTimestampHour: String = ""
    var lastMessageTimestampMinuts: String = ""
    var lastMessageTimestampSecond: String = ""
    var seenTimeYear: String = ""
    var seenTimeMonth: String = ""
    var seenTimeDay: String = ""
    var seenTimeHour: String = ""
    var seenTimeMinuts: String = ""
    var seenTimeSecond: String = ""
    /**
     * Defaults to false, so a row saved without it reads as not allowed to send.
     */
    var canSendMessage: Boolean = false
    var createdYear: String = ""
    var createdMonth: String = ""
    var createdDay: String = ""
    var createdHour: String = ""
    var createdMinuts: String = ""
    var createdSecond: String = ""
    var updatedYear: String = ""
    var updatedMonth: String = ""
    var updatedDay: String = ""
    var updatedHour: String = ""
    var updatedMinuts: String = ""
    var updatedSecond: String = ""
    var deletedAt: String = ""
    var fakeSupportConversation: Boolean = false
    var sepehrTag: String = ""
    var role: String = ""
    var active: Boolean = false
    var hasAssignee: Boolean = false
    /**
     * Zero for a row never given a time.
     */
    var sortTime: Long = 0
}
