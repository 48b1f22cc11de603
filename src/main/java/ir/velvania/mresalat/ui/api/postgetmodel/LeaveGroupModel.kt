/*
 * Wraps a single group id, serialized by Gson under the key groupId.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LeaveGroupModel(
    @SerializedName("groupId")
    @Expose
    var groupId: String
)
