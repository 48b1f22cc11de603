/*
 * Runs BootCompletedAction when the boot broadcast arrives and ignores any other action.
 */
package ir.dorravo.notification.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ir.dorravo.internal.log.Mlog

/** Tells the module that the device booted, so scheduled notifications are set again. */
class BootCompletedIntentReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        // Any exception is logged rather than thrown, so a failure here can't crash the receiver
        // at boot.
        try {
            BootCompletedAction().invoke()
        } catch (e: Exception) {
            Mlog.error("Notification", "Handling boot completion failed", e)
        }
    }
}
