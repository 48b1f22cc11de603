/*
 * Holds one user record that Gson reads from JSON, binding each property to the key named in its
 * @SerializedName, which here always equals the property name; timestamps go into DateTime and
 * avatar or profile links into IdUrl.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class User(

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
    val lastSeen: DateTime,

    @Expose @SerializedName( "joinTimestamp")
    val joinTimestamp: DateTime,

    @Expose @SerializedName( "avatarThumbnail")
    val avatarThumbnail: IdUrl,

    @Expose @SerializedName( "avatarAddress")
    val avatarAddress: IdUrl,

    @Expose @SerializedName( "profileAddress")
    val profileAddress: IdUrl,

    @Expose @SerializedName( "type")
    val type: String,

    @Expose @SerializedName( "status")
    val status: String,

    @Expose @SerializedName( "createdAt")
    val createdAt: DateTime,

    @Expose @SerializedName( "updatedAt")
    val updatedAt: DateTime,

)
