/*
 * Binds four required JSON string keys (role, tempId, groupId and userId) to one value object that
 * pairs a user and a group with a role.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GroupRolSocketRecModel(
    @Expose
    @SerializedName("role")
    val role: String,
    @Expose
    @SerializedName("tempId")
    val tempId: String,
    @Expose
    @SerializedName("groupId")
    val groupId: String,
    @Expose
    @SerializedName("userId")
    val userId: String
)
