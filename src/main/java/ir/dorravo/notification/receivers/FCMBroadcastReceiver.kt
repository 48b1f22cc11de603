/*
 * Receives raw FCM broadcast intents, copies their extras into a string map and passes the map to
 * MetrixNotification. If that call reports the message as handled, an ordered broadcast is aborted
 * so later receivers skip it. Otherwise only the result code is set to OK.
 */
package ir.dorravo.notification.receivers

import android.app.Activity
import android.content.Context
import android.content.Intent
import ir.dorravo.notification.MetrixNotification

internal class FCMBroadcastReceiver : androidx.legacy.content.WakefulBroadcastReceiver() {

    companion object {
        private const val FCM_RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE"
        private const val MESSAGE_TYPE_EXTRA_KEY = "message_type"
        private const val FCM_TYPE = "gcm"

        /**
         * True only for the FCM receive action when message_type is missing or equals "gcm"; any
         * other message type gives false.
         */
        private fun matches(intent: Intent): Boolean {
            if (FCM_RECEIVE_ACTION == intent.action) {
                val messageType = intent.getStringExtra(MESSAGE_TYPE_EXTRA_KEY)
                if (null == messageType || FCM_TYPE == messageType) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * For ordered broadcasts, stops further receivers from getting a message this module handled.
     */
    private fun setAbort() {
        if (isOrderedBroadcast) {
            abortBroadcast()
            resultCode = Activity.RESULT_OK
        }
    }

    private fun setSuccessfulResultCode() {
        if (isOrderedBroadcast) {
            resultCode = Activity.RESULT_OK
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras
        // Intents with no extras, or sent from google.com/iid, are ignored and leave the result
        // code unchanged.
        if (extras != null && "google.com/iid" != extras.getString("from")) {
            var handled = false
            if (matches(intent)) {
                val data: MutableMap<String, String> = hashMapOf()
                for (key in extras.keySet()) {
                    // Every extra value is turned into a string through a template, so a null
                    // extra becomes the text "null".
                    data[key] = "${extras[key]}"
                }
                handled = MetrixNotification.onMessageReceived(data)
            }
            if (handled) {
                setAbort()
            } else {
                setSuccessfulResultCode()
            }
        }
    }
}
