/*
 * Minimal user record that Gson maps from the userId, nickname, username and avatarThumbnail keys,
 * with the thumbnail typed as an Attachment.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SimpleUserInfo(

    @Expose
    @SerializedName("userId")
    val userId: String,
    @Expose
    @SerializedName("nickname")
    val nickname: String,
    @Expose
    @SerializedName("username")
    val username: String,
    @Expose
    @SerializedName("avatarThumbnail")
    val avatarThumbnail: Attachment,

)
