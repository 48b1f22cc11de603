/*
 * Holds one chat message's data: author, text, attachments and albums, reply and forward
 * references, timestamps, reaction and deletion flags, plus mutable fields tracking local download
 * state for its media.
 */
package ir.velvania.mresalat.ui.api.dataclass

/**
 * Callers must pass messageId, conversationId, authorUserId, authorNickname, text, messageType and
 * the non-null attachmentThumbnail, since these have no defaults. Because the var fields are
 * constructor properties, equals and hashCode include them, so changing download state after
 * insertion into a hash set breaks lookups. downloadProgress starts at -1.
 */
data class ContentChatPage(
    val messageId: String ,
    val conversationId: String,
    val authorUserId: String,
    val authorNickname: String,
    val authorAvatarThumbnail: Attachment? = null,
    val text: String,
    val attachment: Attachment? = null,
    val extra: String? = null,
    val messageType: String,
    val forwarderId: String? = null,
    val forwarderNickname: String? = null,
    val replyRefMessageId: String? = null,
    val replyRefMessageText: String? = null,
    val replyRefUserNickname: String? = null,
    val messageState: String? = null,
    val createdAt: TimeDateModel? = null,
    val updatedAt: TimeDateModel? = null,
    val sepehrLink: String? = null,
    val tempId: String? = "",
    val rectionMessaage: MessageRecieveReactionModel? = null,
    val targetType: String? = null,
    val deletedForMe: Boolean? = false,
    val deletedAll: Boolean? = false,
    val replyRefUserId: String? = null,
    val replyRefUserAvatarThumbnail: Attachment? = null,

    val replyRefMessageAttachmentThumbnail: Attachment? = null,

    val replyRefMessageType: String = "",

    var albumsThumbnail: List<Attachment>? = null,

    var albums: List<Attachment>? = null,

    var attachmentThumbnail:  Attachment,


    var encodedText: String? = "",
    var downloaded: Boolean? = false,
    var localUrl: String? = "",
    var downloadProgress: Int? = -1,
    var downloadErrorOrCancelled: Boolean? = false,
    val unreadCount: Int? = 0
)
