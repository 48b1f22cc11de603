/*
 * Wraps a single string that Gson writes under the JSON key content.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SendLogsPostModel(
    @SerializedName("content") @Expose val content: String
)
