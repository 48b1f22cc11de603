/*
 * Clears the adapter's message selection; does nothing when no tracker exists.
 */
package ir.velvania.mresalat

class StopTrackerAction(private val activity: PvChatActivity) : () -> Unit {
    override fun invoke() {
        activity.adapter2.tracker?.clearSelection()
    }
}
