/*
 * Forwards the selection: stores it as the message items, prepares data from its first item, then
 * opens the forward sheet.
 */
package ir.velvania.mresalat

class ForwardSelectionAction(private val activity: PvChatActivity) : () -> Unit {
    override fun invoke() {
        activity.messageItems = activity.selectedList
        activity.setForwatdOrReplyData(activity.selectedList[0])
        activity.openForwardSheet()
    }

}
