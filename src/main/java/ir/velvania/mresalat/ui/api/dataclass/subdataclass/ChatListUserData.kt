/*
 * A user's integer id, avatar and thumbnail addresses, profile address and username.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

data class ChatListUserData(
    val id: Int,
    val avatarAddress: String,
    val avatarThumbnail: String,
    val profileAddress: String,
    val username: String
)
