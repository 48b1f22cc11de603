/*
 * Both callbacks get the whole tapped ContentChatPage row, so the host picks what to read from it.
 */
package callbacks

import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage

/**
 * The screen that hosts the media, files, voice and links tabs of app.chat.media2
 * (ConversationInfoActivity): a tab hands a tapped row back to it, to open the row's media or
 * to cancel the row's running download.
 */
interface ChatHost {
    fun onMediaClick(item: ContentChatPage)

    fun onDownloadClick(item: ContentChatPage)
}
