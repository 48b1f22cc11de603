/*
 * Holds one group's details as mapped by Gson. Each property is bound to the JSON key of the same
 * name through @SerializedName. The avatars are nested Attachment objects and the two timestamps
 * are TimeDateModel objects.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only avatarThumbnail, avatarAddress and tempId are nullable with null defaults, so a group built
 * in Kotlin may leave them out while every other field must be passed.
 */
data class GroupInfo(
    @Expose
    @SerializedName("groupId")
    val groupId: String,
    @Expose
    @SerializedName("title")
    val title: String,
    @Expose
    @SerializedName("description")
    val description: String,
    @Expose
    @SerializedName("inviteLink")
    val inviteLink: String,
    @Expose
    @SerializedName("avatarThumbnail")
    val avatarThumbnail: Attachment? = null,
    @Expose
    @SerializedName("avatarAddress")
    val avatarAddress: Attachment? = null,
    @Expose
    @SerializedName("groupType")
    val groupType: String,
    @Expose
    @SerializedName("groupPrivacy")
    val groupPrivacy: String,
    @Expose
    @SerializedName("groupTag")
    val groupTag: String,
    @Expose
    @SerializedName("createdAt")
    val createdAt: TimeDateModel,
    @Expose
    @SerializedName("updatedAt")
    val updatedAt: TimeDateModel,
    @Expose
    @SerializedName("tempId")
    val tempId: String? = null,
)
