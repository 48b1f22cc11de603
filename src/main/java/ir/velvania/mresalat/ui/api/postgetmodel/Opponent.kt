/*
 * Holds one opponent as parsed from JSON by Gson, each property bound to the key given in its
 * SerializedName.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only username is declared nullable, so it alone is typed to allow a null or missing key.
 */
data class Opponent(

    @Expose
    @SerializedName("userId")
    val userId: String,

    @Expose
    @SerializedName("nickname")
    val nickname: String,

    @Expose
    @SerializedName("username")
    val username: String?,

    @Expose
    @SerializedName("avatarThumbnail")
    val avatarThumbnail: AvatarThumbnail


)
