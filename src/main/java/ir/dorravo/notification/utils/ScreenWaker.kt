/*
 * Turns the screen on through a PowerManager wake lock built from the flag value explained in the
 * existing comment.
 */
package ir.dorravo.notification.utils

import android.content.Context
import android.os.PowerManager

class ScreenWaker(private val context: Context) {
    // the tag is used for debugging dumpsys
    private val wakeLogTag = "ir.dorravo:WAKE_LOCK"

    fun wakeScreen() {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // ACQUIRE_CAUSES_WAKEUP | ON_AFTER_RELEASE | 0x80
        val wl = pm.newWakeLock(
            805306496,
            wakeLogTag
        )

        // The timeout is 600000 ms, which is ten minutes, but the release on the next line ends
        // the hold right away.
        wl.acquire(600000)
        wl.release()
    }
}
