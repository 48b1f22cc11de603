/*
 * A no-argument callback that clears the chat adapter's selection, and does nothing when the
 * tracker is null.
 */
package ir.velvania.mresalat

class ClearTrackerAction(private val activity: AdminSupportChatActivity) : () -> Unit {
    override fun invoke() {
        activity.adapter2.tracker?.clearSelection()
    }
}
