/*
 * Both maps come from MetrixStorage.createStoredMap, so the stored maps are what persists. The
 * class only puts, reads and removes entries.
 */
package ir.dorravo.notification.build

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.utils.common.ApplicationInfoHelper

/**
 * Notifications kept across restarts: scheduled ones (to set again on boot), keyed by wrapper id,
 * and the wrapper id each shown message id belongs to (so an update replaces the shown one).
 */
class NotificationStorage(
    private val applicationInfoHelper: ApplicationInfoHelper,
    storage: MetrixStorage
) {
    /** Scheduled notifications by wrapper id. */
    val messages: MutableMap<String, NotificationMessage> =
        storage.createStoredMap("scheduled_notifications", NotificationMessage::class.java)

    /** Android notification id of each shown wrapper. */
    private val wrappers: MutableMap<String, Int> = storage.createStoredMap("notification_wrappers", Int::class.javaObjectType)

    fun saveScheduledNotification(wrapperId: String, message: NotificationMessage) {
        messages[wrapperId] = message
    }

    fun removeScheduledNotification(wrapperId: String) {
        messages.remove(wrapperId)
    }

    /**
     * getOrPut fixes the id on first use and returns the stored one afterwards. For example,
     * wrapper "abc" gets "abc".hashCode() = 96354 and keeps it for later calls.
     */
    fun notificationIdOf(wrapperId: String): Int = wrappers.getOrPut(wrapperId) { wrapperId.hashCode() }

    /**
     * Drops both the notification id and any scheduled copy of this wrapper, so a later
     * notificationIdOf call for it stores a fresh id.
     */
    fun removeWrapper(wrapperId: String) {
        wrappers.remove(wrapperId)
        messages.remove(wrapperId)
    }
}
