/*
 * Holds one conversation record parsed from JSON by Gson, each property bound to the key in its
 * SerializedName annotation. Every property is nullable and defaults to null, so a key missing
 * from the JSON leaves that property null instead of failing the parse.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Since every parameter has a default, Kotlin also emits a no-argument constructor that Gson can
 * use. Data class equality covers all properties, so records differing only in unreadCount, say 0
 * versus 3, are unequal. Boolean flags may be null, which is distinct from false.
 */
data class Conversation(
	@Expose
	@SerializedName("userId")
	val userId: String? = null,
	@Expose
	@SerializedName("conversationId")
	val conversationId: String? = null,
	@Expose
	@SerializedName("targetId")
	val targetId: String? = null,
	@Expose
	@SerializedName("targetType")
	val targetType: String? = null,
	@Expose
	@SerializedName("title")
	val title: String? = null,
	@Expose
	@SerializedName("avatarThumbnail")
	val avatarThumbnail: Thumbnail? = null,
	@Expose
	@SerializedName("isMuted")
	val isMuted: Boolean? = null,
	@Expose
	@SerializedName("unreadCount")
	val unreadCount: Int? = null,
	@Expose
	@SerializedName("lastMessageId")
	val lastMessageId: String? = null,
	@Expose
	@SerializedName("lastMessageText")
	val lastMessageText: String? = null,
	@Expose
	@SerializedName("lastMessageNickname")
	val lastMessageNickname: String? = null,
	@Expose
	@SerializedName("lastMessageTimestamp")
	val lastMessageTimestamp: DateModel? = null,
	@Expose
	@SerializedName("lastMessageType")
	val lastMessageType: String? = null,
	@Expose
	@SerializedName("canSendMessage")
	val canSendMessage: Boolean? = null,
	@Expose
	@SerializedName("createdAt")
	val createdAt: DateModel? = null,
	@Expose
	@SerializedName("updatedAt")
	val updatedAt: DateModel? = null,
	@Expose
	@SerializedName("deletedAt")
	val deletedAt: DateModel? = null,
	@Expose
	@SerializedName("isDeleted")
	val isDeleted: Boolean? = null,
	@Expose
	@SerializedName("seenTime")
	val seenTime: DateModel? = null,
	@Expose
	@SerializedName("deliveryTime")
	val deliveryTime: DateModel? = null,
	@Expose
	@SerializedName("sepehrTag")
	val sepehrTag: String? = null,
	@Expose
	@SerializedName("role")
	val role: String? = null,
	@Expose
	@SerializedName("fakeSupportConversation")
	val fakeSupportConversation: Boolean? = null
)
