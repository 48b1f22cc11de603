/*
 * Carries the reply to a follow toggle as three strings (id, status and message), mapped from JSON
 * by Gson.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ToggleFollowResponse(
    @SerializedName("id")
    @Expose val id: String,

    @SerializedName("status")
    @Expose val status: String,

    @SerializedName("message")
    @Expose val message: String
)
