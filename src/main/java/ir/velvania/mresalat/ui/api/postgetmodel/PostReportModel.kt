/*
 * Gson body with four string fields under the keys entityId, entityType, reason and text; the
 * fields are var, so callers can change them after construction.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PostReportModel(
    @SerializedName("entityId") @Expose var entityId: String,
    @SerializedName("entityType") @Expose var entityType: String,
    @SerializedName("reason") @Expose var reason: String,
    @SerializedName("text") @Expose var text: String
)
