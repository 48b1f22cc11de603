/*
 * Holds a user's id, nickname, username and avatar thumbnail as parsed by Gson; all four
 * properties are declared non-null.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("userId")
    @Expose
    val userId: String,

    @SerializedName("nickname")
    @Expose
    val nickname: String,

    @SerializedName("username")
    @Expose
    val username: String,

    @SerializedName("avatarThumbnail")
    @Expose
    val avatarThumbnail: AvatarThumbnail
)
