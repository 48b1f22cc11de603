/*
 * Models one record exchanged as JSON through Gson. Its list properties are typed as Any, so Gson
 * fills them with its generic maps, lists and primitives rather than specific model classes.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only totalStandardPrice and portfolioJtUserModelList are declared nullable, but Gson does not
 * enforce Kotlin nullability, so any other property can still hold null if its key is missing.
 */
data class PortfolioResponseModel(
    @SerializedName("eventId") @Expose val eventId: String,
    @SerializedName("processUUID") @Expose val processUUID: String,
    @SerializedName("id") @Expose val id: Int,
    @SerializedName("title") @Expose val title: String,
    @SerializedName("code") @Expose val code: String,
    @SerializedName("totalStandardPrice") @Expose val totalStandardPrice: String?,
    @SerializedName("rules") @Expose val rules: String,
    @SerializedName("portfolioJtShareModelList") @Expose val portfolioJtShareModelList: List<Any>,
    @SerializedName("portfolioJtUserModelList") @Expose val portfolioJtUserModelList: List<Any>?,
    @SerializedName("portfolioJtImageList") @Expose val portfolioJtImageList: List<Any>,
    @SerializedName("portfolioJtImageIdList") @Expose val portfolioJtImageIdList: List<Any>,
    @SerializedName("invalid") @Expose val invalid: Boolean,
    @SerializedName("hidden") @Expose val hidden: Boolean,
) {
}
