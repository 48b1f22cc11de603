/*
 * Gathers the fields for creating a group into one immutable object that Gson can turn into JSON.
 * Each field carries @Expose and @SerializedName, so a Gson instance set to require @Expose writes
 * it under the given key. The fields are private, so the explicit getters are the only way to read
 * them. The two Attachment fields default to null, and Gson leaves out null fields unless
 * serializeNulls is on.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ir.velvania.mresalat.ui.api.dataclass.Attachment

import java.util.ArrayList

class CreateNewGroupPostModel(@field:Expose
                              @field:SerializedName("title")
                              private val title: String, @field:Expose
                              @field:SerializedName("description")
                              private val description: String, @field:Expose
                              @field:SerializedName("inviteLink")
                              private val inviteLink: String, @field:Expose
                              @field:SerializedName("avatarThumbnail")
                              private val avatarThumbnail: Attachment? = null, @field:Expose
                              @field:SerializedName("avatarAddress")
                              private val avatarAddress: Attachment? = null, @field:Expose
                              @field:SerializedName("groupType")
                              private val groupType: String, @field:Expose
                              @field:SerializedName("groupPrivacy")
                              private val groupPrivacy: String, @field:Expose
                              @field:SerializedName("groupTag")
                              private val groupTag: String, @field:Expose
                              @field:SerializedName("userIds")
                              private val userIds: ArrayList<String>
) {
    fun getAvatarAddress(): Attachment? {
        return avatarAddress
    }

    fun getAvatarThumbnail(): Attachment? {
        return avatarThumbnail
    }

    fun getDescription(): String {
        return description
    }

    fun getGroupPrivacy(): String {
        return groupPrivacy
    }

    fun getGroupTag(): String {
        return groupTag
    }

    fun getGroupType(): String {
        return groupType
    }

    fun getInviteLink(): String {
        return inviteLink
    }

    fun getTitle(): String {
        return title
    }

    /**
     * Returns the same list object the constructor received, so later changes to it show up in
     * this model.
     */
    fun getUserIds(): ArrayList<String> {
        return userIds
    }
}
