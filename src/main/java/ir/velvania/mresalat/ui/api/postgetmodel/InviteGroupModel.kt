/*
 * Pairs a group id with a list of user ids, serialized by Gson under the keys groupId and userIds.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InviteGroupModel(
    @SerializedName("groupId")
    @Expose
    var groupId: String,
    @SerializedName("userIds")
    @Expose
    var userIds: List<String>
)
