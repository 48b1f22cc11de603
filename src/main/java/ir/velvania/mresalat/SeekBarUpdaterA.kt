/*
 * Tick that copies the playback position to the circular seek bar and reposts the activity's
 * runnable after 100 ms.
 */
package ir.velvania.mresalat

import kotlin.jvm.internal.Ref

class SeekBarUpdaterA(private val activity: GroupChatActivity, private val counter: Ref.IntRef) : Runnable {

    override fun run() {
        val currentPosition = activity.mediaPlayer.currentPosition
        counter.element = currentPosition + 100
        // Progress is the position divided by 10, so 2500 ms shows as 250.
        activity.circularSeekBar.setProgress(currentPosition / 10)
        activity.mainHandler.postDelayed(activity.runnable, 100L)
    }
}
