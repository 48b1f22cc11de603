/*
 * Exposes the activity's showReactionDialog as a callback taking two ints, a list of nullable
 * ChatPageSchema and a string, all passed through unchanged.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema

class ShowReactionDialogFunction(private val activity: AdminSupportChatActivity) : (Int, Int, MutableList<ChatPageSchema?>, String) -> Unit {
    override fun invoke(p0: Int, p1: Int, p2: MutableList<ChatPageSchema?>, p3: String) {
        invokeShowReactionDialog(p0, p1, p2, p3)
    }

    fun invokeShowReactionDialog(p0: Int, p1: Int, p2: MutableList<ChatPageSchema?>, p3: String) {
        activity.showReactionDialog(p0, p1, p2, p3)
    }
}
