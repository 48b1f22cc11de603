/*
 * Groups optional attachment details for an outgoing message, which may be a location, one file or
 * a list of files, each defaulting to null.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ExtraDataSend(
        @SerializedName("LocationData")
        @Expose
        var locationData: LocationData? = null,

        @SerializedName("FileData")
        @Expose
        var fileData: FileData? = null,

        @SerializedName("AlbumOrPostFilesData")
        @Expose
        var albumOrPostFilesData: MutableList<FileData>? = null

)
