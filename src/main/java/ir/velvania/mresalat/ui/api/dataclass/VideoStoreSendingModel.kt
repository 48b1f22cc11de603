/*
 * Describes a JSON object with a file url, name and type, a Long tempId, text, and nested FileData
 * and LocationData objects; each SerializedName annotation fixes the field's JSON key.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData

/**
 * Expose matters only when Gson is built with excludeFieldsWithoutExposeAnnotation; otherwise
 * every field is serialized anyway.
 */
data class VideoStoreSendingModel(
    @SerializedName("url")
    @Expose
    val url: String,
    @SerializedName("fileName")
    @Expose
    val fileName: String,
    @SerializedName("fileType")
    @Expose
    val fileType: String,
    @SerializedName("tempId")
    @Expose
    val tempId: Long,
    @SerializedName("text")
    @Expose
    val text: String,
    @SerializedName("fileData")
    @Expose
    val fileData: FileData,
    @SerializedName("locationData")
    @Expose
    val locationData: LocationData
)
