/*
 * Gson wrapper carrying a single id under the JSON key id.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IdObject(
    @Expose
    @SerializedName("id")
    val id: String,
)
