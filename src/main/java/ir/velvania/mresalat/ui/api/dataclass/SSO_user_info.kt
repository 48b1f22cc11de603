/*
 * Holds an SSO login result as Gson maps it from snake_case JSON names: access and refresh tokens,
 * plus the user's id, name, family and username.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SSO_user_info(
    @SerializedName("access_token")
    @Expose
    val access_token : String,
   @SerializedName("name")
    @Expose
    val name : String,
   @SerializedName("family")
    @Expose
    val family : String,
   @SerializedName("refresh_token")
    @Expose
    val refresh_token : String,
   @SerializedName("id")
    @Expose
    val id : Int,
   @SerializedName("username")
    @Expose
    val username : String
)
