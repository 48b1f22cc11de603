/*
 * Maps eight boolean flags to and from JSON through Gson, each named by its SerializedName key;
 * Expose matters only when Gson is built to skip unexposed fields.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * As a data class, two instances with equal flags compare equal.
 */
data class Permissions(
    @SerializedName("canEdit") @Expose val canEdit: Boolean,
    @SerializedName("canDelete") @Expose val canDelete: Boolean,
    @SerializedName("canJoin") @Expose val canJoin: Boolean,
    @SerializedName("canLeave") @Expose val canLeave: Boolean,
    @SerializedName("canInvite") @Expose val canInvite: Boolean,
    @SerializedName("canChangeRole") @Expose val canChangeRole: Boolean,
    @SerializedName("canRemoveMember") @Expose val canRemoveMember: Boolean,
    @SerializedName("canSeeMembers") @Expose val canSeeMembers: Boolean
)
