/*
 * A message's integer id, its type, content, status and time strings, and a nested
 * ChatListUserData user.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

data class ChatListLastMessage(
    val id: Int,
    val type: String,
    val content: String,
    val status: String,
    val time: String,
    val user: ChatListUserData
)
