/*
 * Writes a debug-level line to logcat under the ConnectionManager tag.
 */
package ir.velvania.mresalat.ui.utils

import android.util.Log

/** Debug trace of the socket connection's life cycle. */
internal fun log(message: String) {
    Log.d("ConnectionManager", message)
}
