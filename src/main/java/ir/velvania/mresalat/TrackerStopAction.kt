/*
 * Clears the chat adapter's selection tracker, and does nothing when the adapter has no tracker.
 */
package ir.velvania.mresalat

class TrackerStopAction(
    val activity: PersonalStorageChatActivity
) : Function0<Unit> {
    fun stopTracking() {
        val adapter = PersonalStorageChatActivity.getChatAdapter(activity)
        val selectionTracker = adapter.tracker
        if (selectionTracker != null) {
            selectionTracker.clearSelection()
        }
    }

    override fun invoke() {
        stopTracking()
    }
}
