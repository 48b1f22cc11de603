/*
 * Holds a timestamp split into six string fields, year down to second, each read from the
 * same-named JSON key without any parsing.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LastSeen(
    @SerializedName("year")
    @Expose
    val year: String,
    @SerializedName("month")
    @Expose
    val month: String,
    @SerializedName("day")
    @Expose
    val day: String,
    @SerializedName("hour")
    @Expose
    val hour: String,
    @SerializedName("minute")
    @Expose
    val minute: String,
    @SerializedName("second")
    @Expose
    val second: String
)
