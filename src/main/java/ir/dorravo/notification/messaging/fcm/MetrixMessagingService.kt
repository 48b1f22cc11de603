/*
 * Passes the push service's callbacks into the module: messages go straight on, and a new token
 * goes to the token manager on the CPU executor.
 */
package ir.dorravo.notification.messaging.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.notification.MetrixNotification
import ir.dorravo.notification.component.NotificationComponent

/**
 * The push service's callback: a message goes to [MetrixNotification.onMessageReceived], a new
 * token to the token manager.
 */
class MetrixMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        MetrixNotification.onMessageReceived(remoteMessage)
    }

    override fun onNewToken(token: String) {
        // If the notification component doesn't exist yet, the token is dropped; refreshToken can
        // fetch it again later.
        val component = MetrixInternals.getComponent(NotificationComponent::class.java) ?: return
        cpuExecutor { component.fcmTokenManager.onNewToken(token) }
    }
}
