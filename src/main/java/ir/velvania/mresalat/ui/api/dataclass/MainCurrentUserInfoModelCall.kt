/*
 * Holds the current user's profile as read from JSON by Gson: each property is filled from the key
 * in its @SerializedName, and @Expose keeps it when Gson skips unannotated fields.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Since userId and other parameters have no default, there is no no-argument constructor, so Gson
 * bypasses the constructor and a missing key leaves even a non-null String null.
 */
data class MainCurrentUserInfoModelCall(
    @Expose
    @SerializedName("userId")
    val userId: String,
    @Expose
    @SerializedName("username")
    val username: String,
    @Expose
    @SerializedName("realName")
    val realName: String,
    @Expose
    @SerializedName("mresalatId")
    val mresalatId: Int,
    @Expose
    @SerializedName("mobileNumber")
    val mobileNumber: String,
    @Expose
    @SerializedName("lastSeen")
    val lastSeen: TimeDateModel? = null,
    @Expose
    @SerializedName("joinTimestamp")
    val joinTimestamp: TimeDateModel? = null,
    @Expose
    @SerializedName("avatarThumbnail")
    val avatarThumbnail: Attachment? = null,
    @Expose
    @SerializedName("avatarAddress")
    val avatarAddress: Attachment? = null,
    @Expose
    @SerializedName("profileAddress")
    val profileAddress: Attachment? = null,
    @Expose
    @SerializedName("type")
    val type: String,
    @Expose
    @SerializedName("status")
    val status: String,
    @Expose
    @SerializedName("createdAt")
    val createdAt: TimeDateModel? = null,
    @Expose
    @SerializedName("updatedAt")
    val updatedAt: TimeDateModel? = null,
)
