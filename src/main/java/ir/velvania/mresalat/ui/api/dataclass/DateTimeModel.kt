/*
 * Holds the same six date and time keys as integers. No part is nullable or has a default, so
 * building one in code needs every value.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.SerializedName

data class DateTimeModel(
    @SerializedName("year") val year: Int,
    @SerializedName("month") val month: Int,
    @SerializedName("day") val day: Int,
    @SerializedName("hour") val hour: Int,
    @SerializedName("minute") val minute: Int,
    @SerializedName("second") val second: Int
)
