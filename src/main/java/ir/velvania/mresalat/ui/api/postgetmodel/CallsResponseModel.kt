/*
 * Top-level response wrapper whose only field nests the Calls page under the "calls" key.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CallsResponseModel(
    @SerializedName("calls")
    @Expose
    val calls: Calls
)
