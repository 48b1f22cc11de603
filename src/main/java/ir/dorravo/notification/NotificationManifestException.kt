/*
 * NotificationException subtype that only passes its message to the parent.
 */
package ir.dorravo.notification

import ir.dorravo.notification.internal.NotificationException

internal class NotificationManifestException(
        message: String
) : NotificationException(message)
