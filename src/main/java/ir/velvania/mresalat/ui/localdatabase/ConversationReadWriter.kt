/*
 * Clears a stored conversation's unread count inside a Realm write and tells the view model to
 * adjust its unread badge for that conversation's targetType.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.MutableRealm

internal class ConversationReadWriter(private val conversationId: String,  private val viewModel: ChatPageViewModel2) {
    fun markConversationRead(write: MutableRealm) {
        val existingMessage = write.query(ChatListSchema::class, "conversationId == $0", conversationId).find()
        if (existingMessage.size>0) {
            // Null or zero counts are left alone with no badge call, so a repeated call does not
            // adjust the badge again.
            if (existingMessage[0].unreadCount != null && existingMessage[0].unreadCount != 0) {
                viewModel.incrementUnreadBadge(false, existingMessage[0].targetType)
                existingMessage[0].apply {
                    unreadCount = 0
                }
            }
        }
    }
}
