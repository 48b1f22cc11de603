/*
 * Wraps the JSON object under the "body" key, which Gson parses into LoginRecivedModel2.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoginRecivedModel(
    @Expose
    @SerializedName("body")
    val body: LoginRecivedModel2
)
