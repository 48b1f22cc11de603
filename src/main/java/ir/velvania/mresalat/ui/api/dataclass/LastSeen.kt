/*
 * Carries a last-seen time as six strings that Gson maps from the JSON keys year through second.
 * Unlike JalaliDateTimeModel, no field here is nullable or has a default.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LastSeen(
    @Expose
    @SerializedName("year")
    val year: String,
    @Expose
    @SerializedName("month")
    val month: String,
    @Expose
    @SerializedName("day")
    val day: String,
    @Expose
    @SerializedName("hour")
    val hour: String,
    @Expose
    @SerializedName("minute")
    val minute: String,
    @Expose
    @SerializedName("second")
    val second: String
)
