/*
 * Holds one page of user contacts as Gson reads it from JSON, with the page's items in content and
 * the paging counts and flags beside them.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MainGetUserscontactModel (
    @Expose @SerializedName("content") val content: List<GetUsersContactContent>,
    @Expose @SerializedName("pageable") val pageable: Pageable,
    @Expose @SerializedName("totalPages") val totalPages: Int,
    @Expose @SerializedName("totalElements") val totalElements: Int,
    @Expose @SerializedName("last") val last: Boolean,
    @Expose @SerializedName("numberOfElements") val numberOfElements: Int,
    @Expose @SerializedName("size") val size: Int,
    @Expose @SerializedName("number") val number: Int,
    @Expose @SerializedName("sort") val sort: Sort,
    @Expose @SerializedName("first") val first: Boolean,
    @Expose @SerializedName("empty") val empty: Boolean
)
