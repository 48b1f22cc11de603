/*
 * Pairs a userId with a contactName; SerializedName fixes these as the JSON keys.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewContact(
    @SerializedName("userId")
    @Expose
    val userId: String,

    @SerializedName("contactName")
    @Expose
    val contactName: String
)
