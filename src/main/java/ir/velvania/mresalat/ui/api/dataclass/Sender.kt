/*
 * Plain holder for a sender's id, username, and avatar, thumbnail and profile addresses.
 */
package ir.velvania.mresalat.ui.api.dataclass

data class Sender(
    val id: Int,
    val avatarAddress: String,
    val avatarThumbnail: String,
    val profileAddress: String,
    val username: String
)
