/*
 * Groups PublicReport entries into three lists, read from the uppercase JSON keys "MESSAGE",
 * "GROUP" and "USER".
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CurrentReportDataResponseModel(

	@Expose
	@SerializedName("MESSAGE")
	val MESSAGE: List<PublicReport>,

	@Expose
	@SerializedName("GROUP")
	val GROUP: List<PublicReport>,

	@Expose
	@SerializedName("USER")
	val USER: List<PublicReport>

	)
