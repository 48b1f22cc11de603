/*
 * Holds one message decoded from JSON by Gson: its author, text and attachment, forwarding and
 * reply references, state, timestamps, and the message, status and time keys. Nested Attachment,
 * TimeDateModel and MessageResponse values are decoded into their own classes. Every field is
 * nullable, so readers must handle null for any key.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor that
 * Gson can call. A key missing from the JSON then keeps its default, such as an empty string for
 * text or false for deletedAll. A key sent as an explicit null still becomes null. As a data
 * class, it compares and copies using all of these fields.
 */
data class MainForwardResponseModel(
        @SerializedName("messageId")
    @Expose
    val messageId: String? = "",
        @SerializedName("conversationId")
    @Expose
    val conversationId: String? = "",
        @SerializedName("authorUserId")
    @Expose
    val authorUserId: String? = "",
        @SerializedName("authorRealName")
    @Expose
    val authorRealName: String? = "",
        @SerializedName("authorAvatarThumbnail")
    @Expose
    val authorAvatarThumbnail: Attachment? = null,
        @SerializedName("text")
    @Expose
    val text: String? = "",
        @SerializedName("attachment")
    @Expose
    val attachment: Attachment? = null,
        @SerializedName("extra")
    @Expose
    val extra: String? = null,
        @SerializedName("messageType")
    @Expose
    val messageType: String? = "",
        @SerializedName("forwarderId")
    @Expose
    val forwarderId: String? = null,
        @SerializedName("forwarderRealName")
    @Expose
    val forwarderRealName: String? = null,
        @SerializedName("replyRefMessageId")
    @Expose
    val replyRefMessageId: String? = null,
        @SerializedName("replyRefMessageText")
    @Expose
    val replyRefMessageText: String? = null,
        @SerializedName("replyRefUserId")
    @Expose
    val replyRefUserId: String? = null,
        @SerializedName("replyRefUserRealName")
    @Expose
    val replyRefUserRealName: String? = null,
        @SerializedName("replyRefUserAvatarThumbnail")
    @Expose
    val replyRefUserAvatarThumbnail: Attachment? = null,
        @SerializedName("messageState")
    @Expose
    val messageState: String? = null,
        @SerializedName("createdAt")
    @Expose
    val createdAt: TimeDateModel? = null,
        @SerializedName("updatedAt")
    @Expose
    val updatedAt: TimeDateModel? = null,
        @SerializedName("sepehrLink")
    @Expose
    val sepehrLink: String? = null,
        @SerializedName("tempId")
    @Expose
    val tempId: String? = "",
        @SerializedName("opponentIds")
    @Expose
    val opponentIds: String? = "",
        @SerializedName("deletedAll")
    @Expose
    val deletedAll: Boolean? = false,
        @SerializedName("message")
    @Expose
    val message: MessageResponse? = null,
        @SerializedName("status")
    @Expose
    val status: String? = "",
        @SerializedName("time")
    @Expose
    val time: String? = ""
)
