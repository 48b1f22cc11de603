/*
 * Holds one page of chat content with paging totals and flags. @Keep stops shrinking tools from
 * renaming these JSON-matched properties.
 */
package ir.velvania.mresalat.ui.api.dataclass

import androidx.annotation.Keep

@Keep
data class ChatMainContentLast(
    val content: List<ContentChatPage>,
    val pageable: Pageable,
    val totalPages: Int,
    val totalElements: Int,
    val last: Boolean,
    val numberOfElements: Int,
    val size: Int,
    val number: Int,
    val sort: Sort,
    val first: Boolean,
    val empty: Boolean
)
