/*
 * Gson model holding a chat item's seen list and emoji reactions keyed by string.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.velvania.mresalat.ui.api.dataclass.EmojiReaction

/**
 * Both fields are nullable, so either list or map may be absent.
 */
data class ChatItem(
    @SerializedName("seenList")
    @Expose
    val seenList: List<String>?,
    @SerializedName("emojiList")
    @Expose
    val emojiList : Map<String, EmojiReaction>?
)
