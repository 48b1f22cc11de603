/*
 * Runs a block and, instead of letting any Throwable escape, logs it through Mlog.wtf wrapped in
 * MetrixNotificationUnhandledException.
 */
package ir.dorravo.notification.utils

import ir.dorravo.internal.log.Mlog

object ExceptionCatcher {
    fun catchAllUnhandledErrors(threadName: String? = "", f: () -> Unit) {
        try {
            f()
        } catch (e: Throwable) {
            Mlog.wtf("Unhandled error occurred in $threadName", MetrixNotificationUnhandledException(e))
        }
    }
}
