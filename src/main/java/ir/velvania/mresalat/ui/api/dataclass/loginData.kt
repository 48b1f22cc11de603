/*
 * Maps the JSON keys cookies and SSO_user_info onto a cookies object and an SSO_user_info object.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class loginData(
    @SerializedName("cookies")
    @Expose
    val cookies: cookies,
    @SerializedName("SSO_user_info")
    @Expose
    val SSO_user_info: SSO_user_info
)
