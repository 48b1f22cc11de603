/*
 * Wraps one opponentIds string for Gson; as a var it can be reassigned after construction.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OpponentIds(

    @Expose
    @SerializedName("opponentIds")
    var opponentIds: String



)
