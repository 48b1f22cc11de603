/*
 * Copies the current selection into forwardMessageList, sets forward data from the first selected
 * message, then opens the forward dialog.
 */
package ir.velvania.mresalat

internal class ForwardSelectedAction(private val activity: GroupChatActivity) : () -> Unit {
    override fun invoke() {
        val originalList = activity.selectedList
        activity.forwardMessageList = originalList
        // Needs at least one selected message, since an empty list has no index 0.
        activity.setForwatdOrReplyData(activity.selectedList[0])
        activity.showForwardDialog()
    }
}
