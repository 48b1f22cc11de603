/*
 * Holds one page of ContactFullForward records from a paged JSON response, as read by Gson. The
 * page's counts, index, size and first, last and empty flags come with it. The pageable and sort
 * parts use PageableFullForward and SortFullForward rather than the Pageable and Sort in
 * FollowsResponse.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FullForwardListResponseModel(
    @Expose
    @SerializedName("content")
    val content: List<ContactFullForward>,
    @Expose
    @SerializedName("pageable")
    val pageable: PageableFullForward,
    @Expose
    @SerializedName("totalPages")
    val totalPages: Int,
    @Expose
    @SerializedName("totalElements")
    val totalElements: Int,
    @Expose
    @SerializedName("last")
    val last: Boolean,
    @Expose
    @SerializedName("numberOfElements")
    val numberOfElements: Int,
    @Expose
    @SerializedName("first")
    val first: Boolean,
    @Expose
    @SerializedName("size")
    val size: Int,
    @Expose
    @SerializedName("number")
    val number: Int,
    @Expose
    @SerializedName("sort")
    val sort: SortFullForward,
    @Expose
    @SerializedName("empty")
    val empty: Boolean
)
