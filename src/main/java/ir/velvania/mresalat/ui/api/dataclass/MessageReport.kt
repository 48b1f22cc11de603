/*
 * Holds three message strings read from JSON under the keys insecure_message, illegal_message and
 * offensive_message, and Kotlin declares each of them non-null.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MessageReport (
    @SerializedName("insecure_message")
    @Expose
    val insecure_message: String,
    @SerializedName("illegal_message")
    @Expose
    val illegal_message: String,
    @SerializedName("offensive_message")
    @Expose
    val offensive_message: String
)
