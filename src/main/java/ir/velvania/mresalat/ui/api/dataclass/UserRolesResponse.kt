/*
 * Gson wrapper that pairs the userRoles array with the aclList array from one response.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserRolesResponse(
    @SerializedName(value = "userRoles")
    @Expose
    val userRoles: List<UserRoles>,
    @SerializedName(value = "aclList")
    @Expose
    val aclList: List<AcList>
)
