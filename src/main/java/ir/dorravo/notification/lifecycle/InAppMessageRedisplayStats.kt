/*
 * Plain mutable counters. Availability depends only on the count against the limit; for example,
 * with the default limit of 1, a single display makes the message unavailable.
 */
package ir.dorravo.notification.lifecycle

/**
 * Redisplay bookkeeping of an in-app message: how often it was shown, when last (seconds, -1 for
 * never), how many displays are allowed and how long (seconds) to wait between them.
 */
class InAppMessageRedisplayStats {
    var lastDisplayTime: Long = -1
    var displayCount: Int = 0
    var limit: Int = 1
    var delay: Long = 0

    val displayDelay: Long
        get() = delay

    fun isAvailableForRedisplay(): Boolean = displayCount < limit
}
