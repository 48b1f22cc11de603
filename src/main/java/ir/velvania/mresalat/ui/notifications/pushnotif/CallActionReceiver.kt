/*
 * Reacts to call-notification broadcasts, handling only the reject action: it sends a REJECTED
 * reaction for the call id in the extras and then calls CallNotifier.endCall, while any other
 * action does nothing.
 */
package ir.velvania.mresalat.ui.notifications.pushnotif

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import calls.CallNotifier
import reaction.CallReactionSender
import app.chat3.CallState
import ir.velvania.mresalat.ui.api.postgetmodel.CallsReactionPostModel

class CallActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val callId = intent.getStringExtra("EXTRA_CALL_ID")

        when (intent.action) {
            "ACTION_REJECT" -> {
                // Without a call id no reaction is sent, but the call is still ended below.
                callId?.let {
                    CallsReactionPostModel(
                        "",
                        "nothings",
                        it,
                        CallState.REJECTED.toString()
                    ).also { body ->
                        CallReactionSender().send(body, context, "")
                    }
                }
                CallNotifier.endCall(context)
            }
        }
    }
}
