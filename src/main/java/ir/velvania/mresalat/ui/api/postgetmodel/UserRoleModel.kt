/*
 * Holds one user's role and tag key as read from JSON, each property tied to its key by
 * SerializedName.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserRoleModel (
    @Expose
    @SerializedName("userId")
    val userId: String,

    @Expose
    @SerializedName("role")
    val role: String,

    @Expose
    @SerializedName("sepehrTagKey")
    val sepehrTagKey: String
)
