package chat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

/**
 * What the paged chat screen shows: the stored messages of the conversation (newest first), how
 * many are asked for, and the loading and error flags ChatViewModel sets.
 */
data class UiState(
    val conversationId: String,
    val messages: List<ChatPageSchema> = emptyList(),
    val messagesRevision: Int = 0,
    val isLoading: Boolean = false,
    val isLoadingOlder: Boolean = false,
    val isLoadingNewer: Boolean = false,
    val hasMoreOlder: Boolean = true,
    val pageSize: Int = 0,
    val newerCount: Int = 0,
    val lastSeenTime: Long = 0L,
    val error: String? = null
)
