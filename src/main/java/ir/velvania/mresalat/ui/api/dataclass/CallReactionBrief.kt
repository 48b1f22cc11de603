/*
 * Describes one user's reaction to a call: the user's id, nickname, avatar thumbnail and status,
 * read from JSON keys of the same names.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CallReactionBrief(
    @SerializedName("userId")
    @Expose
    val userId: String,

    @SerializedName("nickname")
    @Expose
    val nickname: String,

    @SerializedName("avatarThumbnail")
    @Expose
    val avatarThumbnail: Attachment,

    @SerializedName("status")
    @Expose
    val status: String
)
