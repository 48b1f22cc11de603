/*
 * Acts on the current message selection according to the footer state. In the "REPLY" state, it
 * replies to the first selected message and clears the selection. In any other state, it opens a
 * delete dialog: the single-message dialog for exactly one selection, and the bulk dialog
 * otherwise.
 */
package ir.velvania.mresalat

class SelectionActionRunnable(
    val activity: PersonalStorageChatActivity
) : Function0<Unit> {
    fun runSelectionAction() {
        val isReply = activity.getFooterState() == "REPLY"
        if (isReply) {
            val selected = PersonalStorageChatActivity.getMessageList(activity)
            // Needs a non-empty selection, because get(0) throws when nothing is selected.
            PersonalStorageChatActivity.gotoReplyState(activity, selected.get(0))
            val adapter = PersonalStorageChatActivity.getChatAdapter(activity)
            val tracker = adapter.tracker
            if (tracker != null) {
                tracker.clearSelection()
            }
        } else {
            val selected = PersonalStorageChatActivity.getMessageList(activity)
            if (selected.size == 1) {
                activity.showDeleteMessageDialog(selected.get(0))
            } else {
                // Zero or two or more selections land here. The selection is stored through
                // setMediaItems before getReactionList supplies the list for the bulk dialog.
                PersonalStorageChatActivity.setMediaItems(activity, selected)
                val reactions = PersonalStorageChatActivity.getReactionList(activity)
                activity.showDeleteMessagesDialog(reactions)
            }
        }
    }

    override fun invoke() {
        runSelectionAction()
    }
}
