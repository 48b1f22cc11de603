/*
 * Carries an optional title, userData and extraData string from JSON, where every field is
 * nullable and defaults to an empty string.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MessageResponse(
    @SerializedName("title")
    @Expose
    val title: String?="",
    @SerializedName("userData")
    @Expose
    val userData: String?="",
    @SerializedName("extraData")
    @Expose
    val extraData: String?=""
)
