/*
 * Holds one page of a paged list of UserContent records as Gson reads it from JSON. The page's
 * index, size, counts, sort and first, last and empty flags sit beside the items. Every field is
 * marked @Expose, so it still maps when Gson is set to skip fields without that annotation.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FollowsResponse(
    @Expose
    @SerializedName("content")
    val content: List<UserContent>,
    @Expose
    @SerializedName("pageable")
    val pageable: Pageable,
    @Expose
    @SerializedName("last")
    val last: Boolean,
    @Expose
    @SerializedName("totalPages")
    val totalPages: Int,
    @Expose
    @SerializedName("totalElements")
    val totalElements: Int,
    @Expose
    @SerializedName("first")
    val first: Boolean,
    @Expose
    @SerializedName("numberOfElements")
    val numberOfElements: Int,
    @Expose
    @SerializedName("size")
    val size: Int,
    @Expose
    @SerializedName("number")
    val number: Int,
    @Expose
    @SerializedName("sort")
    val sort: Sort,
    @Expose
    @SerializedName("empty")
    val empty: Boolean
)
