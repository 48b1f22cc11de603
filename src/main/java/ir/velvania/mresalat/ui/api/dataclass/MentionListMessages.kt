/*
 * Pairs a userId with the mentionName used for that user, both read from JSON by Gson.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MentionListMessages(
    @Expose @SerializedName("userId") val userId: String,
    @Expose @SerializedName("mentionName") val mentionName: String
)
