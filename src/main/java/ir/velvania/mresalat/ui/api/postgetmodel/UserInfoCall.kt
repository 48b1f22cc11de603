/*
 * Reads the same fifteen JSON keys as User but into other nested types: timestamps become
 * TimeDateModel and avatar and profile links become Attachment, so the class a Gson call names
 * decides how those nested values are parsed.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel

/**
 * mresalatId is an Int, so a JSON value with a fraction or outside Int range makes Gson throw; the
 * generated equals and hashCode compare all fifteen fields, nested ones through their own equals.
 */
data class UserInfoCall(

    @Expose @SerializedName( "userId")
    val userId: String,

    @Expose @SerializedName( "username")
    val username: String,

    @Expose @SerializedName( "nickname")
    val nickname: String,

    @Expose @SerializedName( "realName")
    val realName: String,

    @Expose @SerializedName( "mresalatId")
    val mresalatId: Int,

    @Expose @SerializedName( "mobileNumber")
    val mobileNumber: String,

    @Expose @SerializedName( "lastSeen")
    val lastSeen: TimeDateModel,

    @Expose @SerializedName( "joinTimestamp")
    val joinTimestamp: TimeDateModel,

    @Expose @SerializedName( "avatarThumbnail")
    val avatarThumbnail: Attachment,

    @Expose @SerializedName( "avatarAddress")
    val avatarAddress: Attachment,

    @Expose @SerializedName( "profileAddress")
    val profileAddress: Attachment,

    @Expose @SerializedName( "type")
    val type: String,

    @Expose @SerializedName( "status")
    val status: String,

    @Expose @SerializedName( "createdAt")
    val createdAt: TimeDateModel,

    @Expose @SerializedName( "updatedAt")
    val updatedAt: TimeDateModel

)
