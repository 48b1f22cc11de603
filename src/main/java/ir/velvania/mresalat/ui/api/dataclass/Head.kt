/*
 * Wraps a single required string read from the JSON key "test".
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Head(
    @Expose
    @SerializedName("test")
    val test: String
)
