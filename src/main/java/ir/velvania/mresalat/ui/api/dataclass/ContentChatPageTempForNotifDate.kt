/*
 * Holds a single chat message as a plain data class: its author, text, attachments and albums,
 * forward and reply references, state, timestamps and deletion flags. It has no logic of its own
 * beyond the equals, hashCode, copy and toString that Kotlin generates from every constructor
 * field.
 */
package ir.velvania.mresalat.ui.api.dataclass

/**
 * Callers must always pass messageId, conversationId, authorUserId, authorNickname, text,
 * messageType and the non-null attachmentThumbnail, since these have no defaults. tempId and
 * encodedText default to an empty string rather than null. createdAt, the album lists,
 * attachmentThumbnail and encodedText are var, and they take part in equals and hashCode. Changing
 * them on an instance already stored in a hashed collection therefore changes its hash.
 */
data class ContentChatPageTempForNotifDate(
    val messageId: String ,//"the id of message"
    val conversationId: String ,//"the id of conversation",
    val authorUserId: String ,
    val authorNickname : String ,
    val authorAvatarThumbnail : Attachment? = null,
    val text: String ,
    val attachment: Attachment? = null, // the attachment of message (if any)
    val extra: String? = null ,
    val messageType: String ,
    val forwarderId: String? = null,
    val forwarderNickname: String? = null,
    val replyRefMessageId: String? = null,
    val replyRefMessageText: String? = null,
    val replyRefUserNickname: String? = null,
    val messageState: String? = null, //":"state of message",
    var createdAt: TimeDateModel? = null,
    val updatedAt: TimeDateModel? = null,
    val sepehrLink: String? = null,
    val tempId: String?  = "" ,
    val targetType: String? = null,
    val deletedForMe: Boolean?  = false,
    val deletedAll: Boolean?  = false,
    val replyRefUserId: String? = null,
    val replyRefUserAvatarThumbnail: Attachment? = null,
    val replyRefMessageAttachmentThumbnail: Attachment? = null,
    val replyRefMessageType: String ="" ,

    var albumsThumbnail : List<Attachment>? = null,
    var albums:List<Attachment>? = null,
    var attachmentThumbnail : Attachment,

    var encodedText: String? = "" ,
    )
