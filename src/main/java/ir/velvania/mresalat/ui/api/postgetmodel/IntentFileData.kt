/*
 * Carries a file's size, type, name, extension, mime type and path as strings mapped by Gson.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin generates a no-argument constructor, so a key
 * missing from the JSON keeps its empty string, while an explicit null still becomes null.
 */
data class IntentFileData(
        @SerializedName("fileSize")
        @Expose
        var fileSize: String? = "",

        @SerializedName("fileType")
        @Expose
        var fileType: String? = "",

        @SerializedName("fileName")
        @Expose
        var fileName: String? = "",

        @SerializedName("fileExtenstion")
        @Expose
        var fileExtenstion: String? = "",

        @SerializedName("fileMipType")
        @Expose
        var fileMipType: String? = "",

        @SerializedName("filePath")
        @Expose
        var filePath: String? = ""
)
