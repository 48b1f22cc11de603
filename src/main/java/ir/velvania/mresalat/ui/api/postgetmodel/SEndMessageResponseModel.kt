/*
 * Holds one chat message record that Gson fills from JSON, with each property bound to the key
 * named in its @SerializedName. It groups the message's ids, author, text and attachment, forward
 * and reply references, state, creation and update times, a tempId, opponent ids, deletion markers
 * and the enclosing conversation as Content.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.dataclass.Content
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel

/**
 * Only authorUsername is a var, so it is the one field that can be reassigned after parsing. The
 * Kotlin property replyRefUserUsername reads the JSON key replyRefUserNickname, so renaming either
 * side alone breaks the mapping. Defaults such as an empty deletedUsers, a false deletedAll or
 * null timestamps are used when the object is built through the Kotlin constructor and those
 * arguments are left out.
 */
data class SEndMessageResponseModel(
    @SerializedName("messageId")
    @Expose
    val messageId: String,

    @SerializedName("conversationId")
    @Expose
    val conversationId: String,

    @SerializedName("authorUserId")
    @Expose
    val authorUserId: String,

    @SerializedName("authorUsername")
    @Expose
    var authorUsername: String,

    @SerializedName("authorAvatarThumbnail")
    @Expose
    val authorAvatarThumbnail: Attachment? = null,

    @SerializedName("text")
    @Expose
    val text: String,

    @SerializedName("attachment")
    @Expose
    val attachment: Attachment,

    @SerializedName("extra")
    @Expose
    val extra: String,

    @SerializedName("messageType")
    @Expose
    val messageType: String,

    @SerializedName("forwarderId")
    @Expose
    val forwarderId: String?,

    @SerializedName("forwarderUsername")
    @Expose
    val forwarderUsername: String,

    @SerializedName("replyRefMessageId")
    @Expose
    val replyRefMessageId: String?,

    @SerializedName("replyRefMessageText")
    @Expose
    val replyRefMessageText: String,

    @SerializedName("replyRefUserId")
    @Expose
    val replyRefUserId: String?,

    @SerializedName("replyRefUserNickname")
    @Expose
    val replyRefUserUsername: String,

    @SerializedName("replyRefUserAvatarThumbnail")
    @Expose
    val replyRefUserAvatarThumbnail: Attachment? = null,

    @SerializedName("replyRefMessageAttachmentThumbnail")
    @Expose
    val replyRefMessageAttachmentThumbnail: Attachment? = null,

    @SerializedName("messageState")
    @Expose
    val messageState: String,

    @SerializedName("createdAt")
    @Expose
    val createdAt: TimeDateModel? = null,

    @SerializedName("updatedAt")
    @Expose
    val updatedAt: TimeDateModel? = null,

    @SerializedName("tempId")
    @Expose
    val tempId: String,


    @SerializedName("opponentIds")
    @Expose
    val opponentIds: List<String>?,

    @SerializedName("deletedUsers")
    @Expose
    val deletedUsers: String? = "",


    @SerializedName("deletedAll")
    @Expose
    val deletedAll: Boolean? = false,


    @SerializedName("replyRefMessageType")
    @Expose
    val replyRefMessageType: String? = "",

    @SerializedName("conversation")
    @Expose
    val conversation: Content
)
