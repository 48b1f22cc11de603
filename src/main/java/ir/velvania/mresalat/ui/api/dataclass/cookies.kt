package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Json data class
 **/
data class cookies(
    @SerializedName("ow_login")
    @Expose
    val ow_login: String
)
