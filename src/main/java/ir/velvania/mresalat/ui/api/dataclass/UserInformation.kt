/*
 * Holds one user's account record decoded from JSON by Gson. Each property is bound to the JSON
 * key named in its @SerializedName, and @Expose keeps it included when Gson is built to handle
 * only exposed fields. The nested last-seen, join, created and updated times decode into
 * TimeDateModel objects, and the avatar and profile images decode into Attachment objects.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property has a non-null Kotlin type, but Gson sets fields by reflection, so a key missing
 * from the JSON can leave null in a String or object field and 0 in mresalatId.
 */
data class UserInformation(
    @SerializedName("userId")
    @Expose
    val userId: String,

    @SerializedName("username")
    @Expose
    val username: String,

    @SerializedName("nickname")
    @Expose
    val nickname: String,

    @SerializedName("realName")
    @Expose
    val realName: String,

    @SerializedName("mresalatId")
    @Expose
    val mresalatId: Int,

    @SerializedName("mobileNumber")
    @Expose
    val mobileNumber: String,

    @SerializedName("lastSeen")
    @Expose
    val lastSeen: TimeDateModel,

    @SerializedName("joinTimestamp")
    @Expose
    val joinTimestamp: TimeDateModel,

    @SerializedName("avatarThumbnail")
    @Expose
    val avatarThumbnail: Attachment,

    @SerializedName("avatarAddress")
    @Expose
    val avatarAddress: Attachment,

    @SerializedName("profileAddress")
    @Expose
    val profileAddress: Attachment,

    @SerializedName("type")
    @Expose
    val type: String,

    @SerializedName("privacy")
    @Expose
    val privacy: String,

    @SerializedName("status")
    @Expose
    val status: String,

    @SerializedName("createdAt")
    @Expose
    val createdAt: TimeDateModel,

    @SerializedName("updatedAt")
    @Expose
    val updatedAt: TimeDateModel
)
