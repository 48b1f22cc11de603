package ir.dorravo.notification.utils

/**
 * Wraps any Throwable, keeping its message and the Throwable as cause.
 */
class MetrixNotificationUnhandledException(cause: Throwable) : Exception(cause.message, cause)
