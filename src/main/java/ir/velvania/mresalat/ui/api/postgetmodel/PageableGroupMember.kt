/*
 * Carries the same paging fields as Pageable, but its sort key is parsed into SortGroupMember
 * instead of Sort.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

   /**
    * With Gson's excludeFieldsWithoutExposeAnnotation, only these Expose-marked properties are
    * read or written; otherwise Expose has no effect.
    */
   data class   PageableGroupMember (
       @Expose
       @SerializedName("pageNumber")
       val pageNumber: Int,

       @Expose
       @SerializedName("pageSize")
       val pageSize: Int,

       @Expose
       @SerializedName("sort")
       val sort: SortGroupMember,

       @Expose
       @SerializedName("offset")
       val  offset: Int,

       @Expose
       @SerializedName("paged")
       val paged: Boolean,

       @Expose
       @SerializedName("unpaged")
       val unpaged: Boolean,
   )
