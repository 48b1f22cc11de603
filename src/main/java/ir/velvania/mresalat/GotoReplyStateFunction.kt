/*
 * Turns the activity's gotoReplyState into a callback taking one ChatPageSchema, which both invoke
 * and the named method forward.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class GotoReplyStateFunction(private val activity: AdminSupportChatActivity) : (ChatPageSchema) -> Unit {
    override fun invoke(p0: ChatPageSchema) {
        invokeGotoReplyState(p0)
    }

    fun invokeGotoReplyState(p0: ChatPageSchema) {
        activity.gotoReplyState(p0)
    }
}
