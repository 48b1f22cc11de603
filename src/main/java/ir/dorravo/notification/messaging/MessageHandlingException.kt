/*
 * Marks a failure to read or handle a received message and keeps its cause.
 */
package ir.dorravo.notification.messaging

class MessageHandlingException(message: String, cause: Throwable? = null) : Exception(message, cause)
