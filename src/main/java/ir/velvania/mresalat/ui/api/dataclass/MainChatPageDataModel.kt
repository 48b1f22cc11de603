/*
 * Collects what a chat page shows: its messages, the Content conversation, block state, member
 * count and opponent status. The trailing fields have defaults, so callers may omit them.
 */
package ir.velvania.mresalat.ui.api.dataclass

class MainChatPageDataModel(
    val messages: ChatMainContentLast,
    val blocked: Boolean,
    val memberCount: Int,
    val opponentStatus: String,
    val conversation: Content,
    val opponentLastSeen: TimeDateModel? = null,
    val groupPrivacy: String? = "",
    val member: Boolean? = false,
    val hasPrevious: Boolean? = false,
    val hasNext: Boolean? = false,
)
