/*
 * Wraps NotificationManager channel creation and removal, plus helpers for notification button
 * ids, message wrapper ids and PendingIntent flags. The detailed createNotificationChannel clamps
 * the importance and applies optional settings, then hands the channel to the overload that
 * registers it. The four-argument form forwards fixed defaults.
 */
package ir.dorravo.notification.utils

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.downstream.NotificationButton

fun createNotificationChannel(
    context: Context,
    channelId: String?,
    channelName: String?,
    description: String?,
    importance: Int,
    enableLight: Boolean,
    enableVibration: Boolean,
    showBadge: Boolean,
    ledColor: Int,
    vibrationPattern: LongArray?) {

    // An importance outside IMPORTANCE_NONE (0) to IMPORTANCE_MAX (5) falls back to
    // IMPORTANCE_DEFAULT, so -1 becomes IMPORTANCE_DEFAULT.
    val calculatedImportance = if (importance < NotificationManager.IMPORTANCE_NONE ||
        importance > NotificationManager.IMPORTANCE_MAX) {
        NotificationManager.IMPORTANCE_DEFAULT
    } else {
        importance
    }
    NotificationChannel(channelId, channelName, calculatedImportance).apply {
        // A null description or a null or empty vibration pattern leaves the channel's own setting
        // in place.
        description?.let {
            this.description = it
        }
        this.enableLights(enableLight)
        this.lightColor = ledColor

        this.setShowBadge(showBadge)
        this.enableVibration(enableVibration)
        vibrationPattern?.let {
            if (it.isNotEmpty()) {
                this.vibrationPattern = it
            }
        }
        createNotificationChannel(context, this)
    }
}

/**
 * Passes -1 as the importance, so the channel gets IMPORTANCE_DEFAULT, with lights, vibration and
 * badge off and LED color 0.
 */
fun createNotificationChannel(context: Context, channelId: String?, channelName: String?, description: String?) =
    createNotificationChannel(context, channelId, channelName, description, -1, false, false, false, 0, null)

fun createNotificationChannel(context: Context, channel: NotificationChannel?) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // A null channel throws NullPointerException here.
    notificationManager.createNotificationChannel(channel!!)
}

@TargetApi(Build.VERSION_CODES.O)
fun createDefaultNotificationChannel(context: Context) {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // The channel is created only when absent, so repeated calls leave an existing channel
    // untouched.
    if (manager.getNotificationChannel("__metrix_notif_channel_id") == null) {
        Mlog.info("Notification", "Creating default notification channel")
        val channel = NotificationChannel("__metrix_notif_channel_id", "Default Channel",
            NotificationManager.IMPORTANCE_HIGH)
            .apply {
                this.enableLights(true)
            }
        manager.createNotificationChannel(channel)
    }
}

fun removeNotificationChannel(context: Context, channelId: String?) {
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).deleteNotificationChannel(channelId)
}

// Uses each button's id, or its position when the id is missing
fun getNotificationButtonIds(buttons: List<NotificationButton>): List<String> =
    buttons.mapIndexed { index, button -> button.id ?: "Button#$index" }

/***
 * Returns the part of the message id after '#', or the whole message id if it can't be found.
 */
@JvmName("wrapperIdOf") fun String.wrapperIdOfMessage(): String = wrapperIdOfMessage(this)
fun wrapperIdOfMessage(messageId: String): String {
    // Find the position after '#'
    val hashPosition = messageId.indexOf('#').let { if (it == -1) -1 else it + 1 }

    // Check if '#' was found and if more than one character follows it
    return when {
        // "abc#xy" gives hashPosition 4, which is less than 6 - 1, so the result is "xy"; "abc#x"
        // gives 4 >= 4, so the whole id is returned.
        hashPosition == -1 || hashPosition >= messageId.length - 1 -> {
            Mlog.warn("Notification", "Failed to get WrapperId. Passing messageId in case of Debugging")
            messageId
        }

        // Return the string after '#'
        else -> messageId.substring(hashPosition)
    }
}

/**
 * FLAG_UPDATE_CURRENT keeps a matching PendingIntent and replaces its extras; FLAG_IMMUTABLE stops
 * receivers from changing the intent.
 */
fun notificationFlag() = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
