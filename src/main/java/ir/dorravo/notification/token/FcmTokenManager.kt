/*
 * Keeps the push token in step with the server through FcmTokenStore. A new or unsynced token
 * schedules a one-time FcmTokenRegistrationTask. registerToken sends an FcmTokenRegistration event
 * at IMMEDIATE priority and moves the status from SYNCING to SYNCED.
 */
package ir.dorravo.notification.token

import androidx.work.Data
import com.squareup.moshi.Json
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.internal.messaging.message.SystemEvent
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.notification.NotificationLifecycle
import ir.dorravo.notification.component.ComponentHolder
import ir.dorravo.notification.tasks.FcmTokenRegistrationTask

/**
 * Gets the push token and registers it with the module's server (an upstream `fcmToken` event),
 * again when the token changes, when the app comes to the foreground with the token unsynced, and
 * when a network comes up.
 */
internal class FcmTokenManager(
    private val fcmTokenStore: FcmTokenStore,
    private val notificationSignals: NotificationLifecycle,
    private val scheduler: TaskScheduler,
    private val storage: MetrixStorage
) {
    /** Starts watching: schedules the daily registration and registers on each foregrounding. */
    fun initialize() {
        scheduler.schedulePeriodicTask(FcmTokenRegistrationTask.PeriodicOptions())
        // The second lambda swallows errors from the foreground stream. Each foregrounding while
        // the token isn't SYNCED schedules another registration.
        notificationSignals.foregroundEvents.subscribe({ if (fcmTokenStore.status != TokenStatus.SYNCED) scheduleRegistration("foreground") }, {})
        refreshToken()
    }

    /** Called by the messaging service when the push service hands out a new token. */
    fun onNewToken(token: String) {
        // saveToken ignores a token that hasn't changed, but a registration is scheduled either
        // way.
        fcmTokenStore.saveToken(token)
        scheduleRegistration("new_token")
    }

    /** Sends the current token to the server, when there is one not yet sent. */
    fun registerToken(cause: String) {
        val token = fcmTokenStore.token ?: return
        // With no stored token, or one already SYNCED, nothing is sent.
        if (fcmTokenStore.status == TokenStatus.SYNCED) return
        fcmTokenStore.updateStatus(TokenStatus.SYNCING)
        ComponentHolder.coreComponent.messageCourier()
            .newMessage(FcmTokenRegistration(token, cause), SendPriority.IMMEDIATE)
        // SYNCED is set as soon as newMessage returns; if newMessage throws, the status stays at
        // SYNCING.
        fcmTokenStore.updateStatus(TokenStatus.SYNCED)
        Mlog.info("FCM", "Push token registered", "Cause" to cause)
    }

    /** Asks the push service for its token, when the service is there. */
    fun refreshToken() {
        val messaging = fcmTokenStore.fcmServiceManager.tokenStore ?: return
        // A fetched token equal to the stored one causes no registration.
        messaging.token.addOnSuccessListener { token ->
            if (token != fcmTokenStore.token) onNewToken(token)
        }
    }

    fun onNetworkAvailable() {
        if (fcmTokenStore.status != TokenStatus.SYNCED) scheduleRegistration("network")
    }

    private fun scheduleRegistration(cause: String) {
        // No delay is given, and the cause goes along as input data for the task.
        scheduler.scheduleTask(FcmTokenRegistrationTask.OneTimeOptions(), null,
            Data.Builder().putString(FcmTokenRegistrationTask.DATA_REGISTRATION_CAUSE, cause).build())
    }

    /**
     * Serialized with the keys token and cause under the event name fcmToken.
     */
    internal class FcmTokenRegistration(
        @Json(name = "token") val token: String,
        @Json(name = "cause") val cause: String
    ) : SystemEvent("fcmToken")
}
