/*
 * Bundles everything one chat page shows into one immutable object; group privacy and membership
 * are optional.
 */
package ir.velvania.mresalat.ui.api.dataclass

import androidx.annotation.Keep

@Keep
class MainChatPageDataModelGauest(
    val messages: ChatMainContentLast,
    val blocked: Boolean,
    val memberCount: Int,
    val opponentStatus: String,
    val conversation: Content,
    val opponentLastSeen: TimeDateModel,
    val groupPrivacy: String? ="",
    val member: Boolean? =false
)
