/*
 * Conversation fields are plain values with no JSON annotations; only messages is optional and
 * defaults to null when omitted.
 */
package ir.velvania.mresalat.ui.api.dataclass

data class ConversationInfo(
    val id: Int,
    val title: String,
    val avatarThumbnail: String,
    val avatarAddress: String,
    val url: String,
    val type: String,
    val userCount: Int,
    val status: String,
    val lastSeen: String,
    val muted : Boolean,
    val blocked: Boolean,
    val canSendMessages: Boolean,
    val messages: String? = null
)
