/*
 * Holds latitude and longitude as strings, read by Gson from the keys Latitude, capitalized, and
 * longitude, lowercase.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocationData(
    @SerializedName("Latitude")
    @Expose
    var latitude: String? = "",
    @SerializedName("longitude")
    @Expose
    var longitude: String? = ""
)
