/*
 * Forwards a message row to the activity's openFile through a plain one-argument function value.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class OpenFileAction(private val activity: PvChatActivity) : (ChatPageSchema) -> Unit {
    override fun invoke(p1: ChatPageSchema) {
        return openFile3(p1)
    }

    fun openFile3(p1: ChatPageSchema) {
        activity.openFile(p1)
    }
}
