/*
 * Gson maps one page of group members from a paged JSON response, with each JSON key matching its
 * property name.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Member entries arrive in content. The other fields carry paging metadata such as the page
 * number, page size, total counts and first, last and empty flags.
 */
data class GroupMemberResponseModel(
    @Expose
    @SerializedName("content")
    val content: List<GroupUserResponse>,
    @Expose
    @SerializedName("pageable")
    val pageable: PageableGroupMember,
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
    @SerializedName("size")
    val size: Int,
    @Expose
    @SerializedName("number")
    val number: Int,
    @Expose
    @SerializedName("numberOfElements")
    val numberOfElements: Int,
    @Expose
    @SerializedName("empty")
    val empty: Boolean
)
