/*
 * Wraps the loginData object read from the "login" JSON key.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataLogin(

	@Expose
	@SerializedName("login")
	val login: loginData
)
