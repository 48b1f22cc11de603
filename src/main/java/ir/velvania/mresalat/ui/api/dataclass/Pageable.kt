/*
 * Holds paging details read from JSON, namely page number, page size, sort settings, offset and
 * the paired paged and unpaged flags.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Pageable(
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
