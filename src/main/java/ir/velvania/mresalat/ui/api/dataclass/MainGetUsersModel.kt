/*
 * Holds one page of user entries decoded from JSON by Gson. It has the same paging fields as the
 * forward-list page, but content holds GetUsersContent items.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MainGetUsersModel(
    @SerializedName("content")
    @Expose
    val content: List<GetUsersContent>,
    @SerializedName("pageable")
    @Expose
    val pageable: Pageable,
    @SerializedName("totalPages")
    @Expose
    val totalPages: Int,
    @SerializedName("totalElements")
    @Expose
    val totalElements: Int,
    @SerializedName("last")
    @Expose
    val last: Boolean,
    @SerializedName("numberOfElements")
    @Expose
    val numberOfElements: Int,
    @SerializedName("size")
    @Expose
    val size: Int,
    @SerializedName("number")
    @Expose
    val number: Int,
    @SerializedName("sort")
    @Expose
    val sort: Sort,
    @SerializedName("first")
    @Expose
    val first: Boolean,
    @SerializedName("empty")
    @Expose
    val empty: Boolean
)
