/*
 * Acts on the selected messages according to the footer state: in reply state it replies to the
 * first one, otherwise it confirms deleting one or several.
 */
package ir.velvania.mresalat

class SelectionAction(private val activity: PvChatActivity) : () -> Unit {
    override fun invoke() {
        // The comparison is exact, so any footer state other than the string REPLY takes the
        // delete branch.
        if (activity.footerState == "REPLY") {
            activity.gotoReplyState(activity.selectedList[0])
            // Clearing the tracker ends the selection once the reply target is set.
            activity.adapter2.tracker?.clearSelection()
        } else {
            if (activity.selectedList.size == 1) {
                activity.confirmDeleteMessage(activity.selectedList[0])
            } else {
                activity.pinnedMessages = activity.selectedList
                activity.confirmDeleteMessages(activity.deleteMessagelist)
            }
        }
    }
}
