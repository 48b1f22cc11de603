/*
 * Request body that changes a member's role in a group.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Property names differ from the JSON keys: targetId is sent as groupId and targetUserId as
 * userId.
 */
data class ChangeMemberRoleModel(
    @SerializedName("groupId")
    @Expose
    var targetId: String,
    @SerializedName("userId")
    @Expose
    var targetUserId: String,
    @SerializedName("role")
    @Expose
    var role: String
)
