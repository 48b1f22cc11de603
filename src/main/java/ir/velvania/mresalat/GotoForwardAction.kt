/*
 * Function value that hands a chosen message row to the activity's gotoForwardState, adding no
 * checks or work of its own.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class GotoForwardAction(private val activity: PvChatActivity) : (ChatPageSchema) -> Unit {
    override fun invoke(p1: ChatPageSchema) {
        return gotoForwardState6(p1)
    }

    fun gotoForwardState6(p1: ChatPageSchema) {
        activity.gotoForwardState(p1)
    }

}
