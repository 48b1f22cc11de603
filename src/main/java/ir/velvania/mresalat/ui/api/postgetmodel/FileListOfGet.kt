/*
 * Pairs a required file id with its URL under the JSON keys id and url.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FileListOfGet(
        @SerializedName("id") @Expose var id: String,

        @SerializedName("url") @Expose var url: String

)
