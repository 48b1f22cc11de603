/*
 * Wraps the GroupEnumsDto object that Gson reads from the groupEnumsDto key of a JSON config.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GeneralConfig(
    @Expose
    @SerializedName("groupEnumsDto")
    val groupEnumsDto: GroupEnumsDto
)
