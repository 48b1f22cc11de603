/*
 * Wraps a list of id and URL pairs under the JSON key files.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FilePostModel(

        @SerializedName("files") @Expose var files: List<FileListOfGet>

)
