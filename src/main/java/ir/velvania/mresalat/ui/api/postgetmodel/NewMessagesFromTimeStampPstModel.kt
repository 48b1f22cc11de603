package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This class creates object of NewMessages from timestamp.
 */
data class NewMessagesFromTimeStampPstModel(
    @Expose @SerializedName("fromTimestamp") var fromTimestamp: String
)
