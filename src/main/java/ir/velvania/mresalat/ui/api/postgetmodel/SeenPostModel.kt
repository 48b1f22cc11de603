/*
 * Carries three required strings that Gson reads and writes under JSON keys matching the property
 * names.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SeenPostModel(
    @SerializedName("time") @Expose val time: String,
    @SerializedName("conversationId") @Expose val conversationId: String,
    @SerializedName("targetType") @Expose val targetType: String
)
