/*
 * Gson model for a node's link attributes: the href path and the target it opens in.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AcListAAtr(
    @Expose
    @SerializedName("href")
    val href: String,

    @Expose
    @SerializedName("target")
    val target: String
)
