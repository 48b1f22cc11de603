/*
 * Holds one page of forward-list entries decoded from JSON by Gson. The entries are in content,
 * and the other fields give the page's position, size and sort so a caller can tell whether more
 * pages follow.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MainForwardListModel(
    @SerializedName("content")
    @Expose
    val content: List<ForwardListContent>,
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
