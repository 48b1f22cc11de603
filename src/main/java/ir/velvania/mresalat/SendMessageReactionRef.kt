/*
 * Adapts a (message, emoji) callback into the activity's static sendReactionEmoji helper, with the
 * receiver passed as the activity argument.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class SendMessageReactionRef(
    val receiver: PersonalStorageChatActivity
) : Function2<ChatPageSchema, String, Unit> {
    fun sendMessageReaction3(item: ChatPageSchema, emoji: String) {
        PersonalStorageChatActivity.sendReactionEmoji(receiver, item, emoji)
    }

    override fun invoke(item: ChatPageSchema, emoji: String) {
        sendMessageReaction3(item, emoji)
    }
}
