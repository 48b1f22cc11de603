package ir.dorravo.notification.utils

import android.content.Context

/**
 * Takes the badge count but leaves the launcher icon unchanged.
 */
fun applyShortcutBadge(context: Context, badge: Int) {
    // Shortcut badges are currently not applied
}
