/*
 * Holds one styled text item, with every field nullable and settable.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use. As a
 * result, absent keys keep fontSize 12, boldOrNormal 0 and textColor "#000000".
 */
data class GramShowingTextModel(
    @field:SerializedName("positionY") @field:Expose var positionY: Float?=null,
    @field:SerializedName("positionX") @field:Expose var positionX: Float?=null,
    @field:SerializedName("fontSize") @field:Expose var fontSize: Int?=12,
    @field:SerializedName("boldOrNormal") @field:Expose var boldOrNormal: Int?=0,
    @field:SerializedName("textColor") @field:Expose var textColor: String?="#000000",
    @field:SerializedName("text") @field:Expose var text: String?=null,
    @field:SerializedName("fontFamily") @field:Expose var fontFamily: Int?=null

    )
