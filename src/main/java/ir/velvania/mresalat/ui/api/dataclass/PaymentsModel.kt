/*
 * Wraps the list of subscriptions that JSON supplies under the subscriptions key.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentsModel(
    @SerializedName("subscriptions")
    @Expose
    val subscriptions: List<Subscription>
)
