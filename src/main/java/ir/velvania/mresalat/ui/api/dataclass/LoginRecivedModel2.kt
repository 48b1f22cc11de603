/*
 * The inner layer read from "body": a "data" object parsed as DataLogin, plus a "status" string.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoginRecivedModel2(
    @Expose
    @SerializedName("data")
    val data: DataLogin,
    @Expose
    @SerializedName("status")
    val status: String
)
