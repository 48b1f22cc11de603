/*
 * Describes one forward target as immutable values, which Gson fills from JSON keys that match the
 * property names.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ContactFullForward(

    @SerializedName("targetType")
	@Expose
    val targetType: String,

    @SerializedName("userOrConversationId")
	@Expose
    val userOrConversationId: String,

    @SerializedName("targetId")
	@Expose
    val targetId: String,

    @SerializedName("contactName")
	@Expose
    val contactName: String,

    @SerializedName("nickname")
	@Expose
    val nickname: String? = null,


    @SerializedName("lastSeen")
	@Expose
    val lastSeen: LastSeen,

    @SerializedName("status")
	@Expose
    val status: String? = null,


    @SerializedName("avatarThumbnail")
	@Expose
    val avatarThumbnail: AvatarThumbnail,

    @SerializedName("lastMessageText")
	@Expose
    val lastMessageText: String,

    @SerializedName("unreadCount")
	@Expose
    val unreadCount: Int,


    @SerializedName("lastSeenTimestamp")
	@Expose
    val lastSeenTimestamp: String? = null,

    @SerializedName("fromConversations")
	@Expose
    val fromConversations: Boolean,


    @SerializedName("sortTime")
	@Expose
    val sortTime: TimeDateModel

)
