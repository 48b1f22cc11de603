/*
 * The parts share three pieces of object-wide state: the stored observer, the playing Ringtone and
 * currentCallId. Events reach onEvent only while register's observer is attached. Because the
 * notification id and the ringtone are single slots, a second incoming call replaces the first
 * one's notification and ringing, and currentCallId then names only the latest call.
 */
package calls

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import com.google.gson.Gson
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.dataclass.CallsReactionsResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.SocketCallRecieveModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas

/**
 * Shows the incoming-call notification. SocketService posts a "call_recieve" event (the call's
 * content JSON in tempId) into MessageSchemas; while registered, this turns it into a full-screen,
 * ringing notification whose answer opens CallFromOutSide and whose reject goes to
 * CallActionReceiver. A CANCELED, ENDED, NOT_ANSWERED or REJECTED reaction for the ringing call
 * (the caller hanging up first) takes the notification down again.
 */
object CallNotifier {

    /**
     * One fixed id means only one incoming-call notification can exist at a time.
     */
    const val CHANNEL_ID = "incoming_call_channel"
    const val NOTIFICATION_ID = 7301

    const val ACTION_REJECT = "ACTION_REJECT"
    const val EXTRA_CALL_ID = "EXTRA_CALL_ID"
    const val EXTRA_FINAL_CALLER_NAME = "EXTRA_FINAL_CALLER_NAME"

    // Named rather than referenced, so the notifier does not need the call screens to build.
    private const val CALL_ACTIVITY = "ir.velvania.mresalat.CallFromOutSide"
    private const val ACTION_RECEIVER = "ir.velvania.mresalat.ui.notifications.pushnotif.CallActionReceiver"

    private val gson = Gson()
    private var appContext: Context? = null
    private var observer: Observer<ChatPageLiveDataModel>? = null
    private var ringtone: Ringtone? = null

    /** The call whose notification is showing, or "" when none is. */
    var currentCallId: String = ""
        private set

    /** Creates the channel and starts listening for socket call events; must run on the main thread. */
    fun register(app: Application) {
        appContext = app.applicationContext
        createChannel(app)
        // A repeated register keeps the first observer, so events are never handled twice; the
        // context and channel are still refreshed above.
        if (observer != null) return
        val o = Observer<ChatPageLiveDataModel> { message -> onEvent(app, message) }
        observer = o
        // observeForever is tied to no lifecycle, so events arrive with no screen open until
        // unregister removes this exact observer.
        MessageSchemas.messages().observeForever(o)
    }

    fun unregister(app: Application) {
        observer?.let { MessageSchemas.messages().removeObserver(it) }
        observer = null
        endCall(app)
    }

    /** Takes the incoming-call notification down and stops ringing. */
    fun endCall(context: Context) {
        stopRinging()
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
        currentCallId = ""
    }

    /**
     * Called by the call screen once it is open: the call is being handled there, so the
     * notification and its ringing stop. The call id is kept, so a reaction that ends the call
     * still clears it.
     */
    fun startListening(activity: Activity) {
        // A later ending reaction for the kept id runs endCall, which then has only the id left to
        // reset.
        stopRinging()
        NotificationManagerCompat.from(activity).cancel(NOTIFICATION_ID)
    }

    private fun onEvent(context: Context, message: ChatPageLiveDataModel) {
        when (message.type) {
            "call_recieve" -> {
                val content = message.tempId
                // Malformed JSON throws and is caught, and Gson gives null for null or empty text;
                // either way the event is dropped.
                val call = try {
                    gson.fromJson(content, SocketCallRecieveModel::class.java)
                } catch (e: Exception) {
                    null
                } ?: return
                showIncomingCall(context, call, content)
            }
            "call_reaction" -> {
                val reaction = try {
                    gson.fromJson(message.tempId, CallsReactionsResponseModel::class.java)
                } catch (e: Exception) {
                    null
                } ?: return
                val status = reaction.callReactionBrief?.status
                // Only these four statuses for the call now showing end it; any other status, or a
                // reaction for another call, leaves the notification ringing.
                if (reaction.callId == currentCallId &&
                    status in listOf("CANCELED", "ENDED", "NOT_ANSWERED", "REJECTED")
                ) {
                    endCall(context)
                }
            }
        }
    }

    /** Builds the notification for one incoming call and starts ringing. */
    fun showIncomingCall(context: Context, call: SocketCallRecieveModel, contentJson: String) {
        // A call without an id shows nothing and leaves currentCallId as it was.
        val callId = call.callId ?: return
        currentCallId = callId
        val callerName = call.userInfo?.let { it.nickname ?: it.realName ?: it.username } ?: ""
        val video = call.mode == "VIDEO_CALL"

        val answerIntent = Intent().apply {
            component = ComponentName(context.packageName, CALL_ACTIVITY)
            // NEW_TASK is needed to start an activity from a non-activity context; SINGLE_TOP
            // delivers to a call screen already on top instead of stacking another.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(EXTRA_CALL_ID, callId)
            putExtra(EXTRA_FINAL_CALLER_NAME, callerName)
            putExtra("callContentModelString", contentJson)
            putExtra("fetchedCallInfoString", contentJson)
        }
        // The call id's hash is the request code, so showing the same call again reuses its
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras; Android 12 and later
        // require a mutability flag.
        val answer = PendingIntent.getActivity(
            context, callId.hashCode(), answerIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val rejectIntent = Intent(ACTION_REJECT).apply {
            // The explicit component matters: from Android 8, an implicit custom broadcast does
            // not reach manifest-declared receivers.
            component = ComponentName(context.packageName, ACTION_RECEIVER)
            putExtra(EXTRA_CALL_ID, callId)
        }
        val reject = PendingIntent.getBroadcast(
            context, callId.hashCode(), rejectIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Repeated here so a call shown without register still has its channel; it returns at once
        // when the channel exists.
        createChannel(context)
        // The full-screen intent can open the answer screen over a locked or idle device; ongoing
        // stops the user from swiping the notification away.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(callerName)
            .setContentText(
                context.getString(if (video) R.string.call_incoming_video else R.string.call_incoming_voice)
            )
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setAutoCancel(false)
            .setContentIntent(answer)
            .setFullScreenIntent(answer, true)
            .addAction(0, context.getString(R.string.call_reject), reject)
            .addAction(0, context.getString(R.string.call_answer), answer)
            .build()

        try {
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            // Notifications not allowed: the call still rings so it can be answered from the app.
        }
        startRinging(context)
    }

    private fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The app cannot change a channel's sound and importance once it exists, so an existing
        // channel is left as it is.
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.call_channel_name),
            NotificationManager.IMPORTANCE_HIGH
        )
        // The ringtone is played by startRinging for as long as the call rings, not by the channel.
        channel.setSound(null, null)
        channel.enableVibration(true)
        channel.lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
        manager.createNotificationChannel(channel)
    }

    private fun startRinging(context: Context) {
        stopRinging()
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) ?: return
        ringtone = RingtoneManager.getRingtone(context, uri)?.also {
            // Looping exists from Android 9; on older versions the ringtone plays once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.isLooping = true
            it.audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            it.play()
        }
    }

    private fun stopRinging() {
        ringtone?.stop()
        ringtone = null
    }
}
