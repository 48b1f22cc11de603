/*
 * Carries a short user form of four fields whose keys match User, so Gson, which ignores unknown
 * keys, can read a full user object into it.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserInfo(

    @Expose @SerializedName( "userId")
    val userId: String,

    @Expose @SerializedName( "nickname")
    val nickname: String,

    @Expose @SerializedName( "username")
    val username: String,

    @Expose @SerializedName( "avatarThumbnail")
    val avatarThumbnail: IdUrl

)
