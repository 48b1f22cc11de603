/*
 * Holds one chat message record with its ids, author, text and type, plus optional attachment,
 * forward, reply, state, timestamp and deletion data, and no behaviour beyond what a Kotlin data
 * class generates.
 */
package ir.velvania.mresalat.ui.api.dataclass

/**
 * Seven fields have no default and must be passed; createdAt, updatedAt and deletedUsers default
 * to an empty string, deletedAll to false, and the rest to null, so readers may meet either empty
 * or null.
 */
data class ContentChatPageSocketTepm(
    val messageId: String,
    val conversationId: String,
    val authorUserId: String,
    val authorRealName: String,
    val authorAvatarThumbnail: String,
    val text: String,
    val attachment: String? = null,
    val extra: String? = null,
    val messageType: String,
    val forwarderId: String? = null,
    val forwarderRealName: String? = null,
    val replyRefMessageId: String? = null,
    val replyRefMessageText: String? = null,
    val replyRefUserId: String? = null,
    val replyRefRealName: String? = null,
    val replyRefUserAvatarThumbnail: String? = null,
    val messageState: String? = null,
    val createdAt: String? =  "",
    val updatedAt: String? = "",
    val sepehrLink: String? = null,

    val deletedAll: Boolean? = false,
    val deletedUsers: String? = "",
)
