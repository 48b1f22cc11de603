/*
 * Runs a push from arrival to a notification on screen, with four other jobs. It can schedule the
 * push with an alarm, cancel that alarm, dismiss a posted notification and record the push as
 * shown. apply checks the settings and picks one route: an alarm for a future time, or a
 * NotificationBuildTask carrying the message as JSON. showNotification builds the notification
 * step by step through step. A failed step either throws so the task retries, or is dropped once
 * its attempts run out. The request code of every PendingIntent is derived from a string, so a
 * later call can rebuild a matching PendingIntent.
 */
package ir.dorravo.notification.build

import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Data
import io.reactivex.Completable
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.notification.actionsetup.ActionExecutor
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.push.InteractionStats
import ir.dorravo.notification.push.NotificationActionService
import ir.dorravo.notification.push.NotificationBuildException
import ir.dorravo.notification.push.ScheduledNotificationReceiver
import ir.dorravo.notification.tasks.NotificationBuildTask
import ir.dorravo.notification.utils.FileDownloader
import ir.dorravo.notification.utils.IconHelper
import ir.dorravo.notification.utils.ScreenWaker
import ir.dorravo.notification.utils.applyShortcutBadge
import ir.dorravo.notification.utils.createDefaultNotificationChannel
import ir.dorravo.notification.utils.getNotificationButtonIds
import ir.dorravo.notification.utils.notificationFlag
import ir.dorravo.notification.utils.wrapperIdOfMessage
import ir.dorravo.utils.common.millis
import ir.dorravo.utils.common.now

/**
 * Shows, schedules, cancels and dismisses the system notifications that pushes ask for. A push is
 * [apply]ed: checked against the user's and the system's settings, then either scheduled for its
 * time or handed to a [NotificationBuildTask], which calls [showNotification].
 */
class NotificationController internal constructor(
    @JvmField val context: Context,
    private val settings: NotificationSettings,
    @JvmField val storage: NotificationStorage,
    private val errorHandler: NotificationErrorTracker,
    private val statusReporter: NotificationStatusReporter,
    private val fileDownloader: FileDownloader,
    private val taskScheduler: TaskScheduler,
    private val moshi: MetrixMoshi,
    private val interactionHandler: NotificationInteractionHandler,
    metrixStorage: MetrixStorage
) {
    /**
     * Another name for storage.
     */
    val notificationStorage: NotificationStorage get() = storage

    /** Wrapper ids of the notifications waiting for their alarm. */
    @JvmField
    val scheduledNotifications: MutableSet<String> = mutableSetOf()

    /**
     * Read once at construction. A stored negative value, including the -1 default, means no limit
     * and becomes null.
     */
    private val maxSoundDuration = metrixStorage.storedLong("notif_max_sound_duration", -1).get()
        .let { if (it < 0) null else millis(it) }

    /** Handles a push of type show (1) or update (2). */
    fun apply(message: NotificationMessage) {
        // The first matching check decides the status. A push with forcePublish still passes when
        // system notifications are off, but not when METRIX_DISABLED applies.
        val status = when {
            !settings.notificationEnabled -> NotificationStatus.METRIX_DISABLED
            !settings.isSystemNotificationEnabled() && !message.forcePublish -> NotificationStatus.SYSTEM_DISABLED
            !message.showNotification -> NotificationStatus.APP_DISABLED
            else -> null
        }
        if (status != null) {
            Mlog.debug("Notification", "Notification not shown", "Message Id" to message.messageId, "Status" to status)
            statusReporter.reportStatus(message.messageId, status)
            return
        }
        val scheduledTime = message.scheduledTime
        // Only a time strictly in the future is scheduled; a past or current time is shown now
        // through the build task.
        if (scheduledTime != null && scheduledTime.time > System.currentTimeMillis()) {
            scheduleNotification(message).subscribe({}, { Mlog.error("Notification", "Scheduling notification failed", it) })
            return
        }
        // The whole message goes to the worker as JSON, and its delay becomes the request's
        // initial delay.
        val data = Data.Builder()
            .putString(NotificationBuildTask.DATA_MESSAGE, moshi.adapter(NotificationMessage::class.java).toJson(message))
            .build()
        taskScheduler.scheduleTask(NotificationBuildTask.Options, message.delay, data)
    }

    /** Sets an alarm that shows the message at its scheduled time; kept in storage for reboots. */
    fun scheduleNotification(message: NotificationMessage): Completable = Completable.fromCallable {
        val wrapperId = message.messageId.wrapperIdOfMessage()
        val time = message.scheduledTime ?: throw NotificationBuildException("Message has no scheduled time", null)
        val intent = Intent(context, ScheduledNotificationReceiver::class.java)
            .putExtra("message", moshi.adapter(NotificationMessage::class.java).toJson(message))
        // The request code is the hash of the wrapper id. PendingIntent matching ignores extras,
        // so cancelNotification's bare intent finds this alarm.
        val pending = PendingIntent.getBroadcast(context, wrapperId.hashCode(), intent, notificationFlag())
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP, time.time, pending)
        // Saved so the alarm can be set again after a reboot.
        storage.saveScheduledNotification(wrapperId, message)
        scheduledNotifications.add(wrapperId)
        Mlog.debug("Notification", "Notification scheduled", "Wrapper Id" to wrapperId, "Time" to time)
    }

    /** Cancels the alarm of a scheduled message. */
    fun cancelNotification(message: NotificationMessage) {
        val wrapperId = message.messageId.wrapperIdOfMessage()
        val intent = Intent(context, ScheduledNotificationReceiver::class.java)
        val pending = PendingIntent.getBroadcast(context, wrapperId.hashCode(), intent, notificationFlag())
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pending)
        scheduledNotifications.remove(wrapperId)
    }

    /** Removes the message's notification from the status bar. */
    fun dismissNotification(message: NotificationMessage) {
        // The tag and id must match those passed to notify in showNotification.
        NotificationManagerCompat.from(context).cancel(message.tag, notificationIdOf(message))
    }

    fun notificationIdOf(message: NotificationMessage): Int = storage.notificationIdOf(message.messageId.wrapperIdOfMessage())

    /**
     * Builds the notification and posts it. Each step that fails is counted; while the step has
     * attempts left a [NotificationBuildException] is thrown (the build task retries), after that
     * the step is left out.
     */
    fun showNotification(message: NotificationMessage) {
        // The default channel is created only when the message names no channel of its own.
        val channelId = message.notifChannelId ?: DEFAULT_CHANNEL_ID.also { createDefaultNotificationChannel(context) }
        val builder = NotificationCompat.Builder(context, channelId)
        step(message, NotificationBuildStep.SMALL_ICON) {
            val icon = IconHelper.getIconResourceByMaterialName(context, message.smallIcon)
            // A zero icon means the name did not resolve. The app's icon is tried next, then a
            // system icon.
            builder.setSmallIcon(if (icon != 0) icon else context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
        }
        step(message, NotificationBuildStep.CONTENT) {
            builder.setContentTitle(message.title).setContentText(message.content)
            message.summary?.let { builder.setSubText(it) }
        }
        step(message, NotificationBuildStep.BIG_CONTENT) {
            // The big text style is used only when one of the big fields is set; each falls back
            // to its normal field.
            if (message.bigContent != null || message.bigTitle != null) {
                builder.setStyle(NotificationCompat.BigTextStyle()
                    .setBigContentTitle(message.bigTitle ?: message.title)
                    .bigText(message.bigContent ?: message.content))
            }
        }
        // The download runs inside the step, so a failed download counts as an ICON failure.
        message.iconUrl?.let { url ->
            step(message, NotificationBuildStep.ICON) { builder.setLargeIcon(fileDownloader.downloadImage(url)) }
        }
        message.imageUrl?.let { url ->
            step(message, NotificationBuildStep.IMAGE) {
                // A builder holds one style, so a picture replaces any big text style set above.
                builder.setStyle(NotificationCompat.BigPictureStyle()
                    .bigPicture(fileDownloader.downloadImage(url))
                    .setSummaryText(message.bigContent ?: message.content))
            }
        }
        // Values outside the platform range are clamped: 5 becomes 2 and -7 becomes -2.
        step(message, NotificationBuildStep.PRIORITY) { builder.priority = message.priority.coerceIn(-2, 2) }
        message.ticker?.let { builder.setTicker(it) }
        message.ledColor?.let { color ->
            step(message, NotificationBuildStep.LED) {
                // A bad color string makes parseColor throw, and that counts as an LED step
                // failure.
                builder.setLights(Color.parseColor(color), message.ledOnTime, message.ledOffTime)
            }
        }
        step(message, NotificationBuildStep.AUTO_CANCEL) {
            // A permanent push is ongoing and does not clear when tapped.
            builder.setAutoCancel(!message.permanentPush).setOngoing(message.permanentPush)
        }
        step(message, NotificationBuildStep.ACTION_INTENT) {
            builder.setContentIntent(actionIntent(message, NotificationActionService.ACTION_CLICK, message.action, null))
        }
        step(message, NotificationBuildStep.DISMISS_INTENT) {
            builder.setDeleteIntent(actionIntent(message, NotificationActionService.ACTION_DISMISS, null, null))
        }
        step(message, NotificationBuildStep.BUTTONS) {
            // Ids follow the original button order, and indexOf maps each sorted button back to
            // its own id. With orders 2 and 1, the second button is added first and keeps ids[1].
            val ids = getNotificationButtonIds(message.buttons)
            message.buttons.sortedBy { it.order }.forEach { button ->
                val id = ids[message.buttons.indexOf(button)]
                val icon = IconHelper.getIconResourceByMaterialName(context, button.icon)
                builder.addAction(icon, button.text, actionIntent(message, NotificationActionService.ACTION_BUTTON, button.action, id))
            }
        }
        val soundUrl = message.soundUrl
        if (soundUrl != null && settings.isCustomSoundEnabled()) {
            step(message, NotificationBuildStep.SOUND) {
                // The notification is made silent so the system sound does not play over the
                // custom one.
                builder.setSilent(true)
                // Errors from the sound stream are only logged. The step fails only if prepare
                // itself throws.
                NotificationSoundPlayer(soundUrl, maxSoundDuration).prepare()
                    .subscribe({}, { Mlog.warn("Notification", "Playing notification sound failed", it) })
            }
        }
        // Null means the FINALIZE step ran out of attempts, so nothing can be posted.
        val notification: Notification = step(message, NotificationBuildStep.FINALIZE) { builder.build() }
            ?: throw NotificationBuildException("Notification could not be built", null)
        NotificationManagerCompat.from(context).notify(message.tag, notificationIdOf(message), notification)
        if (message.wakeScreen) ScreenWaker(context).wakeScreen()
        message.badgeState?.let { applyShortcutBadge(context, it) }
        Mlog.info("Notification", "Notification shown", "Message Id" to message.messageId)
    }

    /** Counts the message as published: its interaction record starts now. */
    fun onNotificationShown(message: NotificationMessage) {
        // A record already held for this message id is replaced.
        interactionHandler.interactionStats[message.messageId] = InteractionStats(message.messageId, publishTime = now())
        statusReporter.reportStatus(message.messageId, NotificationStatus.PUBLISHED)
    }

    /**
     * The action string is type:messageId:buttonId, with an empty button id when there is none.
     * Its hash is the request code, so click, dismiss and each button get their own PendingIntent
     * and do not share extras.
     */
    private fun actionIntent(message: NotificationMessage, type: String, action: ActionExecutor?, buttonId: String?): PendingIntent {
        val intent = Intent(context, NotificationActionService::class.java)
            .setAction(type + ":" + message.messageId + ":" + (buttonId ?: ""))
            .putExtra(NotificationActionService.EXTRA_TYPE, type)
            .putExtra(NotificationActionService.EXTRA_MESSAGE, moshi.adapter(NotificationMessage::class.java).toJson(message))
        buttonId?.let { intent.putExtra(NotificationActionService.EXTRA_BUTTON_ID, it) }
        action?.let { intent.putExtra(NotificationActionService.EXTRA_ACTION, moshi.adapter(ActionExecutor::class.java).toJson(it)) }
        return PendingIntent.getService(context, intent.action.hashCode(), intent, notificationFlag())
    }

    /**
     * The failure is recorded before attempts are checked, so the current failure already counts
     * toward running out.
     */
    private fun <T> step(message: NotificationMessage, step: NotificationBuildStep, block: () -> T): T? = try {
        block()
    } catch (e: Exception) {
        errorHandler.recordStepFailure(message, step)
        if (!errorHandler.isStepAttemptsExhausted(message.messageId, step)) {
            throw NotificationBuildException("Notification build step $step failed", e)
        }
        Mlog.warn("Notification", "Notification build step failed, leaving it out", e, "Step" to step, "Message Id" to message.messageId)
        null
    }

    companion object {
        /**
         * The channel used when a message names none.
         */
        const val DEFAULT_CHANNEL_ID = "__metrix_notif_channel_id"
    }
}
