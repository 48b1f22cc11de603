/*
 * Branches on footerState. The reply branch restores the normal header and footer, starts a reply
 * and then empties the selection; every other state hands the selection to a delete call.
 */
package ir.velvania.mresalat

import android.view.View

/** In reply mode replies to the first selected message, otherwise deletes the selected messages. */
internal class SelectionActionHandler(private val activity: GroupChatActivity) : () -> Unit {
    override fun invoke() {
        val b = activity.footerState == "REPLY"
        if (b) {
            // The counter is reset to "0" and the manage bars are swapped back for the main ones,
            // so the normal input footer shows while replying.
            activity.chatMessageManageNumber.setText("0")
            activity.messageManageFooter.setVisibility(View.GONE)
            activity.messageMainFooter.setVisibility(View.VISIBLE)
            activity.messageManageHeader.setVisibility(View.GONE)
            activity.messageMainHeader.setVisibility(View.VISIBLE)
            // The reply target is read before selectedList is cleared; swapping these steps would
            // index an empty list.
            activity.gotoReplyState(activity.selectedList[0])
            activity.selectedList.clear()
            activity.adapter2.tracker?.clearSelection()
        } else {
            // Exactly one message goes to deleteMessage. Any other count, including zero, is
            // stored in deleteMessagelist and passed to deleteMessages.
            if (activity.selectedList.size == 1) {
                activity.deleteMessage(activity.selectedList[0])
            } else {
                activity.deleteMessagelist = activity.selectedList
                activity.deleteMessages(activity.deleteMessagelist)
            }
        }
    }
}
