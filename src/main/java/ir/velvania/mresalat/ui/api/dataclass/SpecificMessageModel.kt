/*
 * Holds one chat message as Gson reads it from or writes it to JSON, with each property bound to
 * the JSON key named in its SerializedName. Nested objects map into the Conversation, Thumbnail
 * and DateModel types, and the reply, forwarding and deletion keys sit flat beside the message's
 * own fields.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter is nullable with a null default, so Kotlin emits a no-argument constructor that
 * Gson can call, and a key missing from the JSON leaves its property null rather than failing.
 * Expose takes effect only when the Gson instance excludes unannotated fields, and every property
 * here carries it. Properties typed Any or List<Any> get Gson's untyped results, so JSON objects
 * come back as maps and every JSON number as a Double, and callers must cast them.
 */
data class SpecificMessageModel(
	@Expose @SerializedName("messageId") val messageId: String? = null,
	@Expose @SerializedName("conversationId") val conversationId: String? = null,
	@Expose @SerializedName("conversation") val conversation: Conversation? = null,
	@Expose @SerializedName("authorUserId") val authorUserId: String? = null,
	@Expose @SerializedName("authorNickname") val authorNickname: String? = null,
	@Expose @SerializedName("authorAvatarThumbnail") val authorAvatarThumbnail: Thumbnail? = null,
	@Expose @SerializedName("text") val text: String? = null,
	@Expose @SerializedName("encodedText") val encodedText: String? = null,
	@Expose @SerializedName("attachment") val attachment: Thumbnail? = null,
	@Expose @SerializedName("attachmentThumbnail") val attachmentThumbnail: Thumbnail? = null,
	@Expose @SerializedName("albums") val albums: List<Any>? = null,
	@Expose @SerializedName("albumsThumbnail") val albumsThumbnail: List<Any>? = null,
	@Expose @SerializedName("extra") val extra: Any? = null,
	@Expose @SerializedName("messageType") val messageType: String? = null,
	@Expose @SerializedName("forwarderId") val forwarderId: String? = null,
	@Expose @SerializedName("forwarderNickname") val forwarderNickname: String? = null,
	@Expose @SerializedName("replyRefMessageId") val replyRefMessageId: String? = null,
	@Expose @SerializedName("replyRefMessageText") val replyRefMessageText: String? = null,
	@Expose @SerializedName("replyRefMessageAttachmentThumbnail") val replyRefMessageAttachmentThumbnail: Thumbnail? = null,
	@Expose @SerializedName("replyRefMessageType") val replyRefMessageType: String? = null,
	@Expose @SerializedName("replyRefUserId") val replyRefUserId: String? = null,
	@Expose @SerializedName("replyRefUserNickname") val replyRefUserNickname: String? = null,
	@Expose @SerializedName("replyRefUserAvatarThumbnail") val replyRefUserAvatarThumbnail: Thumbnail? = null,
	@Expose @SerializedName("messageState") val messageState: String? = null,
	@Expose @SerializedName("createdAt") val createdAt: DateModel? = null,
	@Expose @SerializedName("updatedAt") val updatedAt: DateModel? = null,
	@Expose @SerializedName("tempId") val tempId: String? = null,
	@Expose @SerializedName("opponentIds") val opponentIds: List<String>? = null,
	@Expose @SerializedName("deletedAll") val deletedAll: Boolean? = null,
	@Expose @SerializedName("deletedUsers") val deletedUsers: List<String>? = null,
	@Expose @SerializedName("targetType") val targetType: String? = null,
	@Expose @SerializedName("sepehrLink") val sepehrLink: String? = null,
	@Expose @SerializedName("sepehrLinkLabel") val sepehrLinkLabel: String? = null,
	@Expose @SerializedName("deletedForMe") val deletedForMe: Boolean? = null
)
