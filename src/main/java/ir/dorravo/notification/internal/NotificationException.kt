/*
 * Base exception of the notification code, carrying only a message. It is open for subclasses.
 */
package ir.dorravo.notification.internal

open class NotificationException(message: String) : Exception(message)
