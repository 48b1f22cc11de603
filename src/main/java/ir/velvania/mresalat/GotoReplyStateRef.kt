/*
 * Forwards a message to the activity's static gotoReplyState helper, with the receiver as the
 * activity argument.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class GotoReplyStateRef(
    val receiver: PersonalStorageChatActivity
) : Function1<ChatPageSchema, Unit> {
    fun gotoReplyState3(message: ChatPageSchema) {
        PersonalStorageChatActivity.gotoReplyState(receiver, message)
    }

    override fun invoke(message: ChatPageSchema) {
        gotoReplyState3(message)
    }
}
