/*
 * When invoked, calls e() on adapter2's tracker, and does nothing if the tracker is null.
 */
package ir.velvania.mresalat

private class ClearTrackerAction(private val activity: GroupChatActivity) : () -> Unit {
    override fun invoke() { activity.adapter2.tracker?.e() }
}
