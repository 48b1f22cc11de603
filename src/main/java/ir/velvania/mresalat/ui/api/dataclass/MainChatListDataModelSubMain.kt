/*
 * Mirrors one page of a paged result. It holds the Content items, the Pageable and Sort objects,
 * the totals, the page number and size, and the first, last and empty flags.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson fills each field from the JSON key of the same name. The page data sits only in content;
 * the other fields describe the page and its position within the whole result.
 */
class MainChatListDataModelSubMain(

    @Expose
    @SerializedName("content")
    val content: List<Content>,
    @Expose
    @SerializedName("pageable")
    val pageable: Pageable,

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
    @SerializedName("size")
    val size: Int,

    @Expose
    @SerializedName("number")
    val number: Int,

    @Expose
    @SerializedName("sort")
    val sort: Sort,

    @Expose
    @SerializedName("first")
    val first: Boolean,

    @Expose
    @SerializedName("empty")
    val empty: Boolean,

)
