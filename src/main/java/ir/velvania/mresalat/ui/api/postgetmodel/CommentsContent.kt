/*
 * Gson model of one page of comments: content holds the CommentList items, and the other fields
 * carry paging data such as the page number, size, totals and the first, last and empty flags.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * No field is derived from content, so totals and flags keep whatever values were sent.
 */
data class CommentsContent(

    @SerializedName("content")
    @Expose
    val content: List<CommentList>,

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
