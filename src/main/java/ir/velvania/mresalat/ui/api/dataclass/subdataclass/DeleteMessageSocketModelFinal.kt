/*
 * Same deletion payload as DeleteMessageSocketModel, but with a single conversationId string.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Expose counts only if Gson excludes unannotated fields; all five fields carry it.
 */
data class DeleteMessageSocketModelFinal(
    @SerializedName("messageIds")
    @Expose
    val messageIds: List<String>,
    @SerializedName("tagDelete")
    @Expose
    val tagDelete: String,
    @SerializedName("tempId")
    @Expose
    val tempId: String,
    @SerializedName("deletedFor")
    @Expose
    val deletedFor: String,
    @SerializedName("conversationId")
    @Expose
    val conversationId: String,
)
