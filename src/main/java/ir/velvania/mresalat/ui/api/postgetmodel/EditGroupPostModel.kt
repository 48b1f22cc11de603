/*
 * Carries an edit to an existing group, found by groupId, with the same JSON keys as
 * CreateNewGroupPostModel.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ir.velvania.mresalat.ui.api.dataclass.Attachment

/**
 * Unlike CreateNewGroupPostModel, both Attachment fields here are required and non-null, and every
 * field is a var, so it can be changed after construction.
 */
data class EditGroupPostModel(

    @field:Expose
    @field:SerializedName("groupId") var groupId: String,
    @field:Expose
    @field:SerializedName("title") var title: String,

    @field:Expose
    @field:SerializedName("description") var description: String,
    @field:Expose
    @field:SerializedName("inviteLink") var inviteLink: String,
    @field:Expose
    @field:SerializedName("groupPrivacy") var groupPrivacy: String,
    @field:Expose
    @field:SerializedName("groupTag") var groupTag: String,
    @field:Expose
    @field:SerializedName("avatarThumbnail") var avatarThumbnail: Attachment,
    @field:Expose
    @field:SerializedName("avatarAddress") var avatarAddress: Attachment

)
