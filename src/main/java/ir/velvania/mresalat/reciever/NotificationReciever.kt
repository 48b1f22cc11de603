/*
 * A broadcast receiver whose onReceive reads the boolean "state" extra of the incoming intent,
 * defaulting to false.
 */
package ir.velvania.mresalat.reciever

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationReciever: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.getBooleanExtra("state",false)
    }
}
