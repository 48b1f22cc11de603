/*
 * Passes a message row and a reaction string to the activity's sendMessageReaction, wrapped as a
 * two-argument function value for callers.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class SendReactionAction(private val activity: PvChatActivity) : (ChatPageSchema, String) -> Unit {
    override fun invoke(p1: ChatPageSchema, p2: String) {
        return sendMessageReaction4(p1, p2)
    }

    fun sendMessageReaction4(p1: ChatPageSchema, p2: String) {
        activity.sendMessageReaction(p1, p2)
    }


}
