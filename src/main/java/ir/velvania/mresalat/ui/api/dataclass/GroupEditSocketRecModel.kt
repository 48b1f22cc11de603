/*
 * Maps a JSON object of group settings onto Kotlin properties through Gson annotations, covering
 * type, privacy, invite link, ids, texts, avatar attachments and timestamps.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GroupEditSocketRecModel (
    @Expose
    @SerializedName("groupType")
    val groupType: String,
    @Expose
    @SerializedName("groupPrivacy")
    val groupPrivacy: String,
    @Expose
    @SerializedName("avatarAddress")
    val avatarAddress: Attachment? = null,
    @Expose
    @SerializedName("inviteLink")
    val inviteLink: String,
    @Expose
    @SerializedName("groupId")
    val groupId: String,
    @Expose
    @SerializedName("description")
    val description: String,
    @Expose
    @SerializedName("avatarThumbnail")
    val avatarThumbnail: Attachment,
    @Expose
    @SerializedName("title")
    val title: String,
    @Expose
    @SerializedName("createdAt")
    val createdAt: TimeDateModel? = null,
    @Expose
    @SerializedName("updatedAt")
    val updatedAt: TimeDateModel? = null,
    @Expose
    @SerializedName("groupTag")
    val groupTag: String
)
