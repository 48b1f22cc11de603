/*
 * Gson body whose targetId and targetUserId are sent under the JSON keys groupId and userId.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RemoveGroupMember(
    @SerializedName("groupId") @Expose var targetId: String,
    @SerializedName("userId") @Expose var targetUserId: String

)
