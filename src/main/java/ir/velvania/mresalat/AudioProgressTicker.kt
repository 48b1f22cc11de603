/*
 * Each run reads the activity's player position, stores that position plus 100 in the shared
 * reference and shows one tenth of it on the seek bar.
 */
package ir.velvania.mresalat

import kotlin.jvm.internal.Ref

class AudioProgressTicker(
    private val activity: PvChatActivity,
    private val nextPosition: Ref.IntRef
) : Runnable {
    override fun run() {
        val currentPosition = activity.mediaPlayer.currentPosition
        nextPosition.element = currentPosition + 100
        // Integer division: a position of 2500 stores 2600 and shows progress 250.
        activity.circularSeekBar.progress = currentPosition / 10
        // Reschedule the activity's progress runnable every 100 ms
        activity.mainHandler.postDelayed(activity.runnable, 100)
    }
}
