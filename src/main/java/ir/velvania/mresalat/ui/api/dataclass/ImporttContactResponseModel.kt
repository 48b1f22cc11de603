/*
 * Models a response whose JSON "body" array becomes a list of ContactRecieveData entries.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ImporttContactResponseModel(
    @Expose
    @SerializedName("body")
    val body: List<ContactRecieveData>
)
