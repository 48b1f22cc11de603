/*
 * Gson model for one role entry in a user-roles response, with each constructor property bound to
 * the JSON key of the same name through @SerializedName, and @Expose keeping it when Gson is built
 * to exclude fields without that annotation.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * accessIdList is typed Any, so Gson fills it with its generic tree types (maps, lists, strings,
 * doubles) and callers must cast it. Gson sets fields by reflection rather than through this
 * constructor, so a key missing from the JSON leaves a non-null String null, while a missing
 * Boolean becomes false.
 */
data class UserRoles(
    @SerializedName("eventId")
    @Expose
    val eventId: String,
    @SerializedName("processUUID")
    @Expose
    val processUUID: String,
    @SerializedName("roleId")
    @Expose
    val roleId: Int,
    @SerializedName("roleName")
    @Expose
    val roleName: String,
    @SerializedName("roleType")
    @Expose
    val roleType: String,
    @SerializedName("roleAccessType")
    @Expose
    val roleAccessType: String,
    @SerializedName("accessIdList")
    @Expose
    val accessIdList: Any,
    @SerializedName("isBackRole")
    @Expose
    val isBackRole: Boolean,
    @SerializedName("instanceId")
    @Expose
    val instanceId: String,
    @SerializedName("instanceTitle")
    @Expose
    val instanceTitle: String,
    @SerializedName("instanceFa")
    @Expose
    val instanceFa: String,
    @SerializedName("instanceEn")
    @Expose
    val instanceEn: String,
    @SerializedName("userId")
    @Expose
    val userId: String,
    @SerializedName("invalid")
    @Expose
    val invalid: Boolean
)
