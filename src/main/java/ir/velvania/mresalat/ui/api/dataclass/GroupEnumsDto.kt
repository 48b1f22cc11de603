/*
 * Gson model of group size limits, renaming upper-case JSON keys to camelCase properties.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Keeps the per-request invite limit, the total invite limit and the overall member cap apart.
 */
data class GroupEnumsDto (

    @Expose
    @SerializedName("maximum_INVITABLE_MEMBERS_OF_GROUP_PER_REQUEST")
    val maximumInvitableMembersPerRequest: Int,

    @Expose
    @SerializedName("maximum_INVITABLE_MEMBERS_OF_GROUP")
    val maximumInvitableMembers: Int,

    @Expose
    @SerializedName("maximum_MEMBERS_OF_GROUP")
    val maximumMembersOfGroup: Int
)
