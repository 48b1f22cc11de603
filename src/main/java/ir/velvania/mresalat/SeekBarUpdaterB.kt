/*
 * Stores playback position plus 100 in the shared counter, sets seek bar progress to position
 * divided by 10, and reposts the activity's runnable after 100 ms.
 */
package ir.velvania.mresalat

import kotlin.jvm.internal.Ref

class SeekBarUpdaterB(private val activity: GroupChatActivity, private val counter: Ref.IntRef) : Runnable {

    override fun run() {
        val currentPosition = activity.mediaPlayer.currentPosition
        counter.element = currentPosition + 100
        activity.circularSeekBar.setProgress(currentPosition / 10)
        val handler = activity.mainHandler
        handler.postDelayed(activity.runnable, 100L)
    }
}
