/*
 * Carries a message's text, attachment, forwarding and reply details for Gson to serialize. Every
 * property is a var, so callers can fill or change fields after construction.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.velvania.mresalat.ui.api.dataclass.Attachment

data class SendMessageModel(
    @SerializedName("text") @Expose var text: String,
    @SerializedName("attachment") @Expose var attachment: Attachment,
    @SerializedName("extra") @Expose var extra: String,
    @SerializedName("messageType") @Expose var messageType: String,
    @SerializedName("forwarderId") @Expose var forwarderId: String,
    @SerializedName("forwarderNickname") @Expose var forwarderUsername: String,
    @SerializedName("replyRefMessageId") @Expose var replyRefMessageId: String,
    @SerializedName("replyRefMessageText") @Expose var replyRefMessageText: String,
    @SerializedName("replyRefUserId") @Expose var replyRefUserId: String,
    @SerializedName("replyRefUserNickname") @Expose var replyRefUserUsername: String,
    @SerializedName("replyRefUserAvatarThumbnail") @Expose var replyRefUserAvatarThumbnail: Attachment? = null,
    @SerializedName("messageState") @Expose var messageState: String,
    @SerializedName("opponentIds") @Expose var opponentIds: List<String>,
    @SerializedName("albums") @Expose var albums: List<Attachment>? = null,
    @SerializedName("attachmentThumbnail") @Expose var attachmentThumbnail: Attachment,
    @SerializedName("albumsThumbnail") @Expose var albumsThumbnail: List<Attachment>? = null,
    @SerializedName("encodedText") @Expose var encodedText: String? = "",
    @SerializedName("tempId") @Expose var tempId: String? = ""
)
