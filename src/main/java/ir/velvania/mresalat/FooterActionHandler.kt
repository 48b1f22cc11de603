/*
 * Runs the footer action for selected messages. In REPLY state it replies to the first selected
 * message and clears the selection. Otherwise it confirms deleting one message, or a prepared list
 * of several.
 */
package ir.velvania.mresalat

class FooterActionHandler(private val activity: AdminSupportChatActivity) : () -> Unit {
    override fun invoke() {
        if (activity.footerState == "REPLY") {
            // get(0) needs at least one selected message, because an empty selectedList throws
            // here and in the single-delete branch.
            activity.gotoReplyState(activity.selectedList.get(0))

            activity.adapter2.tracker?.clearSelection()
        } else if (activity.selectedList.size == 1) {
            activity.confirmDeleteMessage(activity.selectedList.get(0))
        } else {
            activity.prepareDeleteList(activity.selectedList)
            activity.confirmDeleteMessages(activity.deleteMessagelist)
        }
    }
}
