/*
 * Holds one message record that Gson decodes from JSON. It carries the message body and
 * attachments, the author, the forwarder, details of a quoted reply, the message state and its
 * timestamps. Each @SerializedName key matches its property name, so a Kotlin property can be
 * renamed without changing the JSON only if its annotation keeps the old key. @Expose matters only
 * when the Gson instance is built with excludeFieldsWithoutExposeAnnotation; in that case every
 * property here is read and written.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection, not through this constructor. A key missing from the
 * JSON therefore leaves its property null even where the type is non-null, and a missing
 * deletedAll becomes false. Only authorAvatarThumbnail and album are declared nullable. As a data
 * class, its equals, hashCode and copy cover all thirty properties.
 */
data class GramForwardPostResponseModel(
    @Expose
    @SerializedName("messageId")
    val messageId: String,
    @Expose
    @SerializedName("conversationId")
    val conversationId: String,
    @Expose
    @SerializedName("authorUserId")
    val authorUserId: String,
    @Expose
    @SerializedName("authorNickname")
    val authorNickname: String,
    @Expose
    @SerializedName("authorAvatarThumbnail")
    val authorAvatarThumbnail: IdUrl?,
    @Expose
    @SerializedName("text")
    val text: String,
    @Expose
    @SerializedName("encodedText")
    val encodedText: String,
    @Expose
    @SerializedName("attachment")
    val attachment: String,
    @Expose
    @SerializedName("attachmentThumbnail")
    val attachmentThumbnail: String,
    @Expose
    @SerializedName("album")
    val album: List<IdUrl>?,
    @Expose
    @SerializedName("extra")
    val extra: String,
    @Expose
    @SerializedName("messageType")
    val messageType: String,
    @Expose
    @SerializedName("forwarderId")
    val forwarderId: String,
    @Expose
    @SerializedName("forwarderNickname")
    val forwarderNickname: String,
    @Expose
    @SerializedName("replyRefMessageId")
    val replyRefMessageId: String,
    @Expose
    @SerializedName("replyRefMessageText")
    val replyRefMessageText: String,
    @Expose
    @SerializedName("replyRefMessageAttachmentThumbnail")
    val replyRefMessageAttachmentThumbnail: String,
    @Expose
    @SerializedName("replyRefMessageType")
    val replyRefMessageType: String,
    @Expose
    @SerializedName("replyRefUserId")
    val replyRefUserId: String,
    @Expose
    @SerializedName("replyRefUserNickname")
    val replyRefUserNickname: String,
    @Expose
    @SerializedName("replyRefUserAvatarThumbnail")
    val replyRefUserAvatarThumbnail: String,
    @Expose
    @SerializedName("messageState")
    val messageState: String,
    @Expose
    @SerializedName("createdAt")
    val createdAt: DateTime,
    @Expose
    @SerializedName("updatedAt")
    val updatedAt: DateTime,
    @Expose
    @SerializedName("tempId")
    val tempId: String,
    @Expose
    @SerializedName("opponentIds")
    val opponentIds: List<String>,
    @Expose
    @SerializedName("deletedAll")
    val deletedAll: Boolean,
    @Expose
    @SerializedName("deletedUsers")
    val deletedUsers: String,
    @Expose
    @SerializedName("sepehrLink")
    val sepehrLink: String,
    @Expose
    @SerializedName("sepehrLinkLabel")
    val sepehrLinkLabel: String,
)
