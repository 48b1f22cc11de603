/*
 * Holds the same six paging fields under the same JSON keys as Pageable, so one JSON object can be
 * read into either type.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PageableFullForward (
    @SerializedName("pageNumber")
    @Expose
    val pageNumber: Int,
    @SerializedName("pageSize")
    @Expose
    val pageSize: Int,
    @SerializedName("sort")
    @Expose
    val sort: Sort,
    @SerializedName("offset")
    @Expose
    val offset: Int,
    @SerializedName("paged")
    @Expose
    val paged: Boolean,
    @SerializedName("unpaged")
    @Expose
    val unpaged: Boolean
)
