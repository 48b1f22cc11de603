/*
 * Exceptions for interaction handling, notification building, sound and app installs;
 * NotificationBuildTask retries on NotificationBuildException.
 */
package ir.dorravo.notification.push

class NotificationInteractionException(message: String, cause: Throwable?) : Exception(message, cause)
class NotificationBuildException(message: String, cause: Throwable?) : Exception(message, cause)
class NotificationSoundException(message: String, cause: Throwable?) : Exception(message, cause)
class AppInstallException(message: String, cause: Throwable?) : Exception(message, cause)
