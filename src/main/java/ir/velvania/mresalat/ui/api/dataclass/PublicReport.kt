/*
 * Holds one key and value string pair that Gson parses from JSON.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PublicReport(
    @SerializedName("value") @Expose val value : String,
    @SerializedName("key") @Expose val key :String
)
