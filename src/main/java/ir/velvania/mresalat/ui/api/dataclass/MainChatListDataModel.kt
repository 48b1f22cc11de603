/*
 * Maps a chat list response: the paged conversations, an unread count, an AllUnreadCount object,
 * and specificMessage1, which stays null when the JSON leaves it out.
 */
package ir.velvania.mresalat.ui.api.dataclass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MainChatListDataModel (
    @Expose
    @SerializedName("conversations")
    val conversations: MainChatListDataModelSubMain,
    @Expose
    @SerializedName("unreadCount")
    val unreadCount: Int,
    @Expose
    @SerializedName("allUnreadCounts")
    val allUnreadCounts: AllUnreadCount,

    @Expose
    @SerializedName("specificMessage1")
    val specificMessage1: SpecificMessageModel? = null,
)
