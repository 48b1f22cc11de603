/*
 * Describes one file's metadata for JSON exchange, and is used singly or in lists by
 * ExtraDataSend.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String that defaults to an empty string, so numeric-looking values
 * such as fileSize and fileTime travel as text, and textFileSize is kept separately from fileSize.
 * The attachmentUrl, attachmentId and fileId fields also carry locations and identifiers as
 * strings.
 */
data class FileData(
        @SerializedName("fileSize")
        @Expose
        var fileSize: String? = "",

        @SerializedName("fileType")
        @Expose
        var fileType: String? = "",

        @SerializedName("fileName")
        @Expose
        var fileName: String?="",

        @SerializedName("fileExtension")
        @Expose
        var fileExtension: String?="",

        @SerializedName("fileMimeType")
        @Expose
        var fileMimeType: String? = "",

        @SerializedName("fileTime")
        @Expose
        var fileTime: String?="",

        @SerializedName("customValue")
        @Expose
        var customValue: String?="",

        @SerializedName("textFileSize")
        @Expose
        var textFileSize: String?="",

        @SerializedName("attachmentUrl")
        @Expose
        var attachmentUrl: String?="",

        @SerializedName("attachmentId")
        @Expose
        var attachmentId: String?="",

        @SerializedName("fileId")
        @Expose
        var fileId: String?="",
)
