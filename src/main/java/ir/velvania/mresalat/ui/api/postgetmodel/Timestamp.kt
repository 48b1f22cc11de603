/*
 * Holds a date and time split into six parts, each kept as the String that the JSON gives.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Nothing here parses or range-checks the parts, so callers must convert and validate them.
 */
data class Timestamp(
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
