/*
 * Handles a notification interaction intent off the main thread. The service is injected from the
 * notification component, decodes the message and the optional action from JSON extras, then
 * branches on the interaction type. A click or button click stores a click time and sends a
 * Clicked event before the listener is told. A dismissal sends Dismissed, drops the message's
 * interaction stats and stops there. For the other types the action then runs, and the
 * notification is cancelled unless the message is permanent.
 */
package ir.dorravo.notification.push

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.uiExecutor
import ir.dorravo.notification.actionsetup.ActionContext
import ir.dorravo.notification.actionsetup.ActionDependencies
import ir.dorravo.notification.actionsetup.ActionExecutor
import ir.dorravo.notification.build.ButtonClickTask
import ir.dorravo.notification.build.NotificationClickTask
import ir.dorravo.notification.build.NotificationDismissTask
import ir.dorravo.notification.build.NotificationInteractionHandler
import ir.dorravo.notification.component.NotificationComponent
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.messaging.TrackNotification
import ir.dorravo.notification.utils.wrapperIdOfMessage
import ir.dorravo.utils.common.now

/**
 * Receives the intents of a notification's click, button click and dismissal: records and reports
 * the interaction, tells the app's listener, runs the action and removes the notification.
 */
class NotificationActionService : Service() {
    /**
     * These lateinit fields are set by injectNotificationActionService inside handle, so nothing
     * may read them before that call.
     */
    lateinit var moshi: MetrixMoshi
    lateinit var context: Context
    lateinit var actionDependencies: ActionDependencies
    lateinit var interactionHandler: NotificationInteractionHandler

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Each start is handled on the CPU executor and stopped with its own startId in finally, so
     * the service ends even when handling throws. START_NOT_STICKY keeps the system from
     * recreating the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        cpuExecutor {
            try {
                intent?.let { handle(it) }
            } catch (e: Exception) {
                Mlog.error("Notification", "Notification Action", "Handling notification interaction failed",
                    "Error" to NotificationInteractionException("Notification interaction failed", e))
            } finally {
                stopSelf(startId)
            }
        }
        return START_NOT_STICKY
    }

    private fun handle(intent: Intent) {
        val component = MetrixInternals.getComponent(NotificationComponent::class.java)
            ?: throw NotificationInteractionException("Notification component not found", null)
        component.injectNotificationActionService(this)
        val message = intent.getStringExtra(EXTRA_MESSAGE)
            ?.let { moshi.adapter(NotificationMessage::class.java).fromJson(it) }
            ?: throw NotificationInteractionException("Interaction intent has no message", null)
        // The action extra is optional; without it nothing is executed after the interaction is
        // recorded.
        val action = intent.getStringExtra(EXTRA_ACTION)?.let { moshi.adapter(ActionExecutor::class.java).fromJson(it) }
        val notificationData = interactionHandler.buildNotificationData(message)
        val listener = interactionHandler.settings.notificationListener
        when (intent.getStringExtra(EXTRA_TYPE)) {
            ACTION_CLICK -> {
                onClicked(message, null)
                uiExecutor { NotificationClickTask(listener, notificationData).invoke() }
            }
            ACTION_BUTTON -> {
                // A button id that matches no button in notificationData still stores and reports
                // the click, but no listener callback runs.
                val buttonId = intent.getStringExtra(EXTRA_BUTTON_ID)
                onClicked(message, buttonId)
                notificationData.buttons.firstOrNull { it.id == buttonId }?.let { button ->
                    uiExecutor { ButtonClickTask(listener, button, notificationData).invoke() }
                }
            }
            ACTION_DISMISS -> {
                interactionHandler.messageSender.sendTrackNotification(TrackNotification("Dismissed", message.messageId))
                interactionHandler.interactionStats.remove(message.messageId)
                uiExecutor { NotificationDismissTask(listener, notificationData).invoke() }
                // A dismissal skips both the action and the cancel call below.
                return
            }
        }
        // This point is reached for a click, a button click or an unrecognised type. The
        // notification to cancel is found by its tag and the id stored for the message's wrapper
        // id.
        action?.execute(ActionContext(message, message.messageId, context, moshi))
        if (!message.permanentPush) {
            NotificationManagerCompat.from(context)
                .cancel(message.tag, interactionHandler.notificationStorage.notificationIdOf(message.messageId.wrapperIdOfMessage()))
        }
    }

    private fun onClicked(message: NotificationMessage, buttonId: String?) {
        // If no stats exist for the message, new ones are started, so a click on an untracked
        // message still gets a click time.
        val stats = interactionHandler.interactionStats[message.messageId] ?: InteractionStats(message.messageId)
        interactionHandler.interactionStats[message.messageId] = stats.copy(clickTime = now())
        val data = buttonId?.let { mapOf("buttonId" to it) }
        interactionHandler.messageSender.sendTrackNotification(TrackNotification("Clicked", message.messageId, data))
    }

    companion object {
        const val ACTION_CLICK = "metrix_notification_click"
        const val ACTION_BUTTON = "metrix_notification_button"
        const val ACTION_DISMISS = "metrix_notification_dismiss"
        const val EXTRA_TYPE = "metrix_interaction"
        const val EXTRA_MESSAGE = "metrix_message"
        const val EXTRA_ACTION = "metrix_action"
        const val EXTRA_BUTTON_ID = "metrix_button_id"
    }
}
