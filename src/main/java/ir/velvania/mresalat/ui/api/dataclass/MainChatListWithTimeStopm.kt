/*
 * Wraps a single ChatMainContentLast value as messages and has no Gson annotations.
 */
package ir.velvania.mresalat.ui.api.dataclass

class MainChatListWithTimeStopm (
    val messages: ChatMainContentLast
)
