/*
 * Holds one conversation entry decoded from JSON by Gson, where each property is bound to the JSON
 * key named in its SerializedName annotation. That binding uses the annotation, not the property
 * name, so the key lastMessageNickname fills lastMessageRealName.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Defaults apply only when Kotlin code calls the constructor; if Gson builds the object without
 * calling it, absent keys leave nulls even in non-null properties. Timestamps are TimeDateModel
 * objects, but deletedAt is a plain String. The flags isDeleted, fakeSupportConversation, active
 * and hasAssignee are nullable Booleans, so callers must treat null apart from false.
 */
data class Content(
    @Expose
    @SerializedName("userId")
    val userId: String,
    @Expose
    @SerializedName("conversationId")
    val conversationId: String,
    @Expose
    @SerializedName("targetId")
    val targetId: String,
    @Expose
    @SerializedName("targetType")
    val targetType: String,
    @Expose
    @SerializedName("title")
    val title: String? = null,
    @Expose
    @SerializedName("avatarThumbnail")
    val avatarThumbnail: Attachment? = null,
    @Expose
    @SerializedName("isMuted")
    val isMuted: Boolean,
    @Expose
    @SerializedName("unreadCount")
    val unreadCount: Int,
    @Expose
    @SerializedName("lastMessageId")
    val lastMessageId: String,
    @Expose
    @SerializedName("lastMessageText")
    val lastMessageText: String,
    @Expose
    @SerializedName("lastMessageNickname")
    val lastMessageRealName: String,
    @Expose
    @SerializedName("lastMessageType")
    val lastMessageType: String,
    @Expose
    @SerializedName("lastMessageTimestamp")
    val lastMessageTimestamp: TimeDateModel? = null,
    @Expose
    @SerializedName("canSendMessage")
    val canSendMessage: Boolean,
    @Expose
    @SerializedName("createdAt")
    val createdAt: TimeDateModel? = null,
    @Expose
    @SerializedName("updatedAt")
    val updatedAt: TimeDateModel? = null,
    @Expose
    @SerializedName("deletedAt")
    val deletedAt: String,
    @Expose
    @SerializedName("isDeleted")
    val isDeleted: Boolean? = false,
    @Expose
    @SerializedName("fakeSupportConversation")
    val fakeSupportConversation: Boolean? = false,
    @Expose
    @SerializedName("sepehrTag")
    val sepehrTag: String? = "",
    @Expose
    @SerializedName("role")
    val role: String? = null,
    @Expose
    @SerializedName("active")
    val active: Boolean? = false,
    @Expose
    @SerializedName("hasAssignee")
    val hasAssignee: Boolean? = false,
    @Expose
    @SerializedName("seenTime")
    val seenTime: TimeDateModel? = null
)
