/*
 * Adapts a four-argument callback into showReactionDialog on the activity, passing number, id,
 * reaction users and type unchanged.
 */
package ir.velvania.mresalat

import ir.velvania.mresalat.ui.api.dataclass.ReactionUser

class ShowReactionDialogRef(
    val receiver: PersonalStorageChatActivity
) : Function4<Int, Int, List<ReactionUser>, String, Unit> {
    fun showReactionDialog3(number: Int, id: Int, items: List<ReactionUser>, type: String) {
        receiver.showReactionDialog(number, id, items, type)
    }

    override fun invoke(number: Int, id: Int, items: List<ReactionUser>, type: String) {
        showReactionDialog3(number, id, items, type)
    }
}
