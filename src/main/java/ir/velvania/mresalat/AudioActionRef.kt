/*
 * Adapts a three-argument function call into a call to the activity's audioAction, passing the
 * message, id and player action through unchanged.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import app.chat3.PlayerAction

class AudioActionRef(
    val receiver: PersonalStorageChatActivity
) : Function3<ChatPageSchema, Int, PlayerAction, Unit> {
    fun audioAction4(message: ChatPageSchema, id: Int, action: PlayerAction) {
        receiver.audioAction(message, id, action)
    }

    override fun invoke(message: ChatPageSchema, id: Int, action: PlayerAction) {
        audioAction4(message, id, action)
    }
}
