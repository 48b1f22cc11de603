/*
 * Routes two integers, a list of reacting users and a string to the activity's showReactionDialog
 * unchanged, as a four-argument function value.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.api.dataclass.ReactionUser

class ReactionDialogAction(private val activity: PvChatActivity) :
    (Int, Int, List<ReactionUser>, String) -> Unit {
    override fun invoke(p1: Int, p2: Int, p3: List<ReactionUser>, p4: String) {
        return showReactionDialog4(p1, p2, p3, p4)
    }

    fun showReactionDialog4(p1: Int, p2: Int, p3: List<ReactionUser>, p4: String) {
        activity.showReactionDialog(p1, p2, p3, p4)
    }

}
