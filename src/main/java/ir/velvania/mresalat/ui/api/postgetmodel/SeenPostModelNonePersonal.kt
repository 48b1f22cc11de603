/*
 * Bundles four strings and a list of message ids, each serialized by Gson under its own property
 * name.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SeenPostModelNonePersonal(
    @SerializedName("type") @Expose val type: String,
    @SerializedName("conversationId") @Expose val conversationId: String,
    @SerializedName("messageType") @Expose val messageType: String,
    @SerializedName("messageIds") @Expose val messageIds: List<String>,
    @SerializedName("content") @Expose val content: String
)
