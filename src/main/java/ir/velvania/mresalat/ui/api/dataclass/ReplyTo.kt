/*
 * Describes a replied-to message by id, type, content, status, time string and its user.
 */
package ir.velvania.mresalat.ui.api.dataclass

import ir.velvania.mresalat.ui.api.dataclass.subdataclass.ChatListUserData

data class ReplyTo(
    val id: Int,
    val type: String,
    val content: String,
    val status: String,
    val time: String,
    val user: ChatListUserData
)
