/*
 * Models one user entry parsed from JSON by Gson: names, last-seen time, avatar, last message,
 * unread count and follow state. Only contactName, nickname, lastMessageText and followRequest are
 * nullable.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * followedByMe and followRequest are vars, so they can be changed after parsing; because this is a
 * data class, changing them also changes equals and hashCode.
 */
data class UserContent(
    @SerializedName("userId")
    @Expose
    val userId: String,

    @SerializedName("contactName")
    @Expose
    val contactName: String?,

    @SerializedName("nickname")
    @Expose
    val nickname: String?,

    @SerializedName("lastSeen")
    @Expose
    val lastSeen: TimeDateModel,

    @SerializedName("status")
    @Expose
    val status: String,

    @SerializedName("avatarThumbnail")
    @Expose
    val avatarThumbnail: Attachment,

    @SerializedName("lastMessageText")
    @Expose
    val lastMessageText: String?,

    @SerializedName("unreadCount")
    @Expose
    val unreadCount: Int,

    @SerializedName("followedByMe")
    @Expose
    var followedByMe: Boolean,

    @SerializedName("followRequest")
    @Expose
    var followRequest: FollowRequestDataModel?

)
