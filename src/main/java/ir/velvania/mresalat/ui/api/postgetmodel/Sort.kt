/*
 * Maps a JSON object of three sort flags onto Boolean fields.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A missing key leaves its flag false, because Gson skips the constructor.
 */
data class Sort(
    @Expose
    @SerializedName("sorted")
    val sorted: Boolean,
    @Expose
    @SerializedName("unsorted")
    val unsorted: Boolean,
    @Expose
    @SerializedName("empty")
    val empty: Boolean
)
