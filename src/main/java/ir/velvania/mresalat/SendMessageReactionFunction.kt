/*
 * Adapts the activity's sendMessageReaction into a callback taking a ChatPageSchema and a string,
 * and passes both through in order.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class SendMessageReactionFunction(private val activity: AdminSupportChatActivity) : (ChatPageSchema, String) -> Unit {
    override fun invoke(p0: ChatPageSchema, p1: String) {
        invokeSendMessageReaction(p0, p1)
    }

    fun invokeSendMessageReaction(p0: ChatPageSchema, p1: String) {
        activity.sendMessageReaction(p0, p1)
    }
}
