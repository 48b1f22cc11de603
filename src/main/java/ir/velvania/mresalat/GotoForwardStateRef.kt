/*
 * Forwards a message to the activity's static gotoForwardState helper, with the receiver as the
 * activity argument.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class GotoForwardStateRef(
    val receiver: PersonalStorageChatActivity
) : Function1<ChatPageSchema, Unit> {
    fun gotoForwardState5(message: ChatPageSchema) {
        PersonalStorageChatActivity.gotoForwardState(receiver, message)
    }

    override fun invoke(message: ChatPageSchema) {
        gotoForwardState5(message)
    }
}
