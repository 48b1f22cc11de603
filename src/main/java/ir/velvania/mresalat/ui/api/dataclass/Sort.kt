/*
 * Three sort-state flags that Gson reads from the unsorted, sorted and empty keys of a response.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Sort(
    @Expose
    @SerializedName("unsorted")
    val unsorted: Boolean,
    @Expose
    @SerializedName("sorted")
    val sorted: Boolean,
    @Expose
    @SerializedName("empty")
    val empty: Boolean
)
