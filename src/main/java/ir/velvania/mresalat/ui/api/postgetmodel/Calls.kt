/*
 * Holds one page of call records plus its paging metadata; CallsResponseModel nests it under the
 * "calls" key.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * content is the current page; number, size, totalPages and totalElements place it in the whole
 * set, and first, last and empty flag edge pages.
 */
data class Calls(
    @SerializedName("content")
    @Expose
    val content: List<CallContent>,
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
    @SerializedName("first")
    @Expose
    val first: Boolean,
    @SerializedName("size")
    @Expose
    val size: Int,
    @SerializedName("number")
    @Expose
    val number: Int,
    @SerializedName("sort")
    @Expose
    val sort: Sort,
    @SerializedName("empty")
    @Expose
    val empty: Boolean
)
