/*
 * Takes message_id from the message map and reports it to the notification status reporter as
 * PARSE_FAILED; an absent or non-String id makes the cast throw before anything is reported.
 */
package ir.dorravo.notification.messagehandlers

import ir.dorravo.notification.build.NotificationStatus

class ParseFailedStatusReporter(private val components: NotificationComponents) :
    (Map<*, *>) -> Unit {

    override fun invoke(message: Map<*, *>) {
        with(message) {
            val messageId: String = message["message_id"] as String
            components.notificationStatusReporter.reportStatus(
                messageId,
                NotificationStatus.PARSE_FAILED
            )
        }
    }
}
