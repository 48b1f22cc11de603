/*
 * Passes a message row to the activity's gotoReplyState, so callers can enter reply state through
 * a plain function value.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class GotoReplyAction(private val activity: PvChatActivity) : (ChatPageSchema) -> Unit {
    override fun invoke(p1: ChatPageSchema) {
        return gotoReplyState4(p1)
    }

    fun gotoReplyState4(p1: ChatPageSchema) {
        activity.gotoReplyState(p1)
    }

}
