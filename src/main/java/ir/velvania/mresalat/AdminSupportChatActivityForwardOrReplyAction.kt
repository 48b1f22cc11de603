/*
 * Invoking it passes the activity's selected list to clearSelectedItems, sets forward-or-reply
 * data from that list's first element, then reloads the messages.
 */
package ir.velvania.mresalat

internal class AdminSupportChatActivityForwardOrReplyAction(
    private val activity: AdminSupportChatActivity,
) : Function0<Unit> {
    override operator fun invoke() {
        activity.clearSelectedItems(activity.selectedList)
        activity.setForwatdOrReplyData(activity.selectedList[0])
        activity.reloadMessages()
    }
}
