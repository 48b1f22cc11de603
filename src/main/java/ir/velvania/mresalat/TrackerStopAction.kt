package ir.velvania.mresalat

class TrackerStopAction(
    val activity: PersonalStorageChatActivity
) : Function0<Unit> {
    fun stopTracking() {
        val adapter = PersonalStorageChatActivity.getChatAdapter(activity)
        val selectionTracker = adapter.getTracker()
        // The adapter may have no tracker, and then stopping is skipped instead of failing.
        if (selectionTracker != null) {
            selectionTracker.e()
        }
    }

    override fun invoke() {
        stopTracking()
    }
}
