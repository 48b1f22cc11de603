/*
 * Describes the paging state of a JSON response as read by Gson, with sort details in a nested
 * Sort object.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

   /**
    * offset is taken from JSON as sent, not computed here from pageNumber and pageSize.
    */
   data class   Pageable (
       @Expose
       @SerializedName("pageNumber")
       val pageNumber: Int,

       @Expose
       @SerializedName("pageSize")
       val pageSize: Int,

       @Expose
       @SerializedName("sort")
       val sort: Sort,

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
