/*
 * Holds one JSON object as a Kotlin value: Gson reads each key named in a @SerializedName into the
 * matching property, and builds the nested Attachment and DateTimeModel objects and the string
 * lists in the same pass. The fields describe a single message, covering its author, text,
 * attachments, the message it replies to, its forwarder, delete flags and timestamps. Every
 * property is nullable and has no default, so any key missing from the payload arrives as null,
 * and callers must null-check before use.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.dataclass.DateTimeModel

data class ForwardStoryResponseModel(
    @SerializedName("eventId")
    @Expose
    val eventId: String?,
    @SerializedName("processUUID")
    @Expose
    val processUUID: String?,
    @SerializedName("messageId")
    @Expose
    val messageId: String?,
    @SerializedName("conversationId")
    @Expose
    val conversationId: String?,
    @SerializedName("conversation")
    @Expose
    val conversation: String?,
    @SerializedName("authorUserId")
    @Expose
    val authorUserId: String?,
    @SerializedName("authorNickname")
    @Expose
    val authorNickname: String?,
    @SerializedName("authorAvatarThumbnail")
    @Expose
    val authorAvatarThumbnail: Attachment?,
    @SerializedName("text")
    @Expose
    val text: String?,
    @SerializedName("encodedText")
    @Expose
    val encodedText: String?,
    @SerializedName("attachment")
    @Expose
    val attachment: Attachment?,
    @SerializedName("attachmentThumbnail")
    @Expose
    val attachmentThumbnail: Attachment?,
    @SerializedName("albums")
    @Expose
    val albums: String?,
    @SerializedName("albumsThumbnail")
    @Expose
    val albumsThumbnail: String?,
    @SerializedName("extra")
    @Expose
    val extra: String?,
    @SerializedName("messageType")
    @Expose
    val messageType: String?,
    @SerializedName("forwarderId")
    @Expose
    val forwarderId: String?,
    @SerializedName("forwarderNickname")
    @Expose
    val forwarderNickname: String?,
    @SerializedName("replyRefMessageId")
    @Expose
    val replyRefMessageId: String?,
    @SerializedName("replyRefMessageText")
    @Expose
    val replyRefMessageText: String?,
    @SerializedName("replyRefMessageAttachmentThumbnail")
    @Expose
    val replyRefMessageAttachmentThumbnail: Attachment?,
    @SerializedName("replyRefMessageType")
    @Expose
    val replyRefMessageType: String?,
    @SerializedName("replyRefUserId")
    @Expose
    val replyRefUserId: String?,
    @SerializedName("replyRefUserNickname")
    @Expose
    val replyRefUserNickname: String?,
    @SerializedName("replyRefUserAvatarThumbnail")
    @Expose
    val replyRefUserAvatarThumbnail: Attachment?,
    @SerializedName("messageState")
    @Expose
    val messageState: String?,
    @SerializedName("createdAt")
    @Expose
    val createdAt: DateTimeModel?,
    @SerializedName("updatedAt")
    @Expose
    val updatedAt: DateTimeModel?,
    @SerializedName("tempId")
    @Expose
    val tempId: String?,
    @SerializedName("opponentIds")
    @Expose
    val opponentIds: List<String>?,
    @SerializedName("deletedAll")
    @Expose
    val deletedAll: Boolean?,
    @SerializedName("deletedUsers")
    @Expose
    val deletedUsers: List<String>?,
    @SerializedName("targetType")
    @Expose
    val targetType: String?,
    @SerializedName("rectionMessaage")
    @Expose
    val rectionMessaage: String?,
    @SerializedName("deletedForMe")
    @Expose
    val deletedForMe: Boolean?,
    @SerializedName("sepehrLink")
    @Expose
    val sepehrLink: String?,
    @SerializedName("sepehrLinkLabel")
    @Expose
    val sepehrLinkLabel: String?,
)
