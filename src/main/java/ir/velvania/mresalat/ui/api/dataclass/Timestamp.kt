/*
 * Holds a date and time split into six text fields (year through second), each read by Gson from
 * the JSON key of the same name.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.SerializedName

data class Timestamp (
    @SerializedName("year") val year : String,
    @SerializedName("month") val month : String,
    @SerializedName("day") val day : String,
    @SerializedName("hour") val hour : String,
    @SerializedName("minute") val minute : String,
    @SerializedName("second") val second : String
)
