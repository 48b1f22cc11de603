/*
 * Gson model for a node's state block, with its opened, disabled and selected flags.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AcListState(
    @Expose
    @SerializedName("opened")
    val opened: Boolean,

    @Expose
    @SerializedName("disabled")
    val disabled: Boolean,

    @Expose
    @SerializedName("selected")
    val selected: Boolean
)
