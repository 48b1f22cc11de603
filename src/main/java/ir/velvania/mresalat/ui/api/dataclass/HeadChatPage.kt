/*
 * Same shape as Head: one required string under the JSON key "test".
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HeadChatPage(
    @Expose
    @SerializedName("test")
    val test: String
)
