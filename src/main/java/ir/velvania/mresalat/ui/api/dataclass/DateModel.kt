/*
 * Holds a date and time split into six string parts, each read from its JSON key. Each part is
 * nullable and defaults to null, so Kotlin also generates a no-argument constructor.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DateModel(

    @Expose
    @SerializedName("year")
    val year: String? = null,

    @Expose
    @SerializedName("month")
    val month: String? = null,

    @Expose
    @SerializedName("day")
    val day: String? = null,

    @Expose
    @SerializedName("hour")
    val hour: String? = null,

    @Expose
    @SerializedName("minute")
    val minute: String? = null,

    @Expose
    @SerializedName("second")
    val second: String? = null
)
