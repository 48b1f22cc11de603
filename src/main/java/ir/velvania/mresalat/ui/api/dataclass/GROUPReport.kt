/*
 * Holds three group report strings. Gson reads each one from the JSON key that has the same name
 * as its property.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GROUPReport(
    @Expose
    @SerializedName("offensive_group")
    val offensive_group: String,
    @Expose
    @SerializedName("illegal_group")
    val illegal_group: String,
    @Expose
    @SerializedName("insecure_group")
    val insecure_group: String
)
