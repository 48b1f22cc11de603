/*
 * Bundles a group's info, permissions, member list and user count, each @Expose-marked and mapped
 * to the JSON key of the same name.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetGroupModel(

    @Expose
    @SerializedName("groupInfo")
    val groupInfo:GroupInfo,
    @Expose
    @SerializedName("permissions")
    val permissions:Permissions,
    @Expose
    @SerializedName("members")
    val members:List<Members>,
    @Expose
    @SerializedName("userCount")
    val userCount:Int
)
