/*
 * Holds the three sort flags that Gson reads from the JSON keys "sorted", "unsorted" and "empty".
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SortFullForward(

    @SerializedName("sorted")
    @Expose
    val sorted: Boolean,

    @SerializedName("unsorted")
    @Expose
    val unsorted: Boolean,

    @SerializedName("empty")
    @Expose
    val empty: Boolean
)
