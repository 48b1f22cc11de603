/*
 * Carries the same three flags as Sort, under the same keys, in a different field order.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson matches fields by key name, so the order of the fields does not matter.
 */
data class SortGroupMember(
    @Expose
    @SerializedName("empty")
    val empty: Boolean,
    @Expose
    @SerializedName("sorted")
    val sorted: Boolean,
    @Expose
    @SerializedName("unsorted")
    val unsorted: Boolean
)
